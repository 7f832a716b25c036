/*
 * Account center screen that shows a fixed list of actions and dispatches each row tap by its
 * event key. Rows open other screens from INDOPlatformService.mActivity, open web pages whose URLs
 * come from INDOPlatformService.initResult, start Facebook or Google linking, delete the account
 * or log out. Linking follows the same path as the bind screen: provider login, then
 * onActivityResult or the Facebook listener, then linkAccountWithType. Logout and a successful
 * delete both clear stored data, report true through INDOPlatformService.mlogoutcallBack and close
 * the screen. The static centerActivity points at the live instance while it exists.
 */
package com.example.indofunsdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.indofunsdk.R;
import com.example.indofunsdk.api.INDORequest;
import com.example.indofunsdk.base.INDOPlatformService;
import com.example.indofunsdk.base.SdkBaseActivity;
import com.example.indofunsdk.callback.DeleteAccountlistener;
import com.example.indofunsdk.config.SdkConstants;
import com.example.indofunsdk.config.SdkDeleteAccountDialog;
import com.example.indofunsdk.config.SdkFacebookLogin;
import com.example.indofunsdk.config.SdkGoogleLogin;
import com.example.indofunsdk.config.SdkPreferencesUtils;
import com.example.indofunsdk.config.SdkToastUtil;
import com.example.indofunsdk.model.SdkCenterItem;
import com.example.indofunsdk.model.SdkDelAccount;
import com.example.indofunsdk.model.SdkLinkAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SdkCenter extends SdkBaseActivity implements SdkFacebookLogin.FacebookLoginListener{

    private ImageView close_image;
    private ListView listView;
    public static SdkCenter centerActivity;
    private SdkGoogleLogin libGoogleLogin;
    private SdkFacebookLogin facebookLogin;
    /**
     * delAccount and linkAccount hold the last parsed server reply and are read only inside the
     * callback that fills them.
     */
    private SdkDelAccount delAccount;
    private SdkLinkAccount linkAccount;
    @Override
    public int getLayoutId() {
        return R.layout.center_view;
    }

    @Override
    public void initViews() {
        // Kept in a static field so other code can reach the open center screen; it holds the
        // most recent instance until that one is destroyed.
        centerActivity = this;
        listView = findViewById(R.id.social_list);
        close_image = findViewById(R.id.close_image);
        libGoogleLogin = new SdkGoogleLogin();
        // The Google and Facebook helpers are created here, so the linking rows and
        // onActivityResult need initViews to have run first.
        libGoogleLogin.GoogleSignInHelper(this);

        facebookLogin = new SdkFacebookLogin(this,this);
    }

    @Override
    public void initListener() {

        // 在 ListView 中显示个人中心菜单
        ArrayList<SdkCenterItem> centerList = new ArrayList<>();
        // Row order sets only the display order, because clicks are matched by event key; rows can
        // be reordered as long as each key still matches a branch below. With this order, position
        // 4 is linkFacebook.
        centerList.add(new SdkCenterItem(getString(R.string.center_profile), "isAccountInfo",
                R.drawable.account_info));
        centerList.add(new SdkCenterItem(getString(R.string.center_change_pwd), "changePassword",
                R.drawable.changepwd));
        centerList.add(new SdkCenterItem(getString(R.string.center_activity), "activity",
                R.drawable.activity));
        centerList.add(new SdkCenterItem(getString(R.string.center_service), "customerService",
                R.drawable.customer_ser));
        centerList.add(new SdkCenterItem(getString(R.string.bind_facebook), "linkFacebook",
                R.drawable.link_facebook));
        centerList.add(new SdkCenterItem(getString(R.string.bind_google), "linkGoogle",
                R.drawable.link_google));
        centerList.add(new SdkCenterItem(getString(R.string.bind_official), "linkOfficial",
                R.drawable.link_office));
        centerList.add(new SdkCenterItem(getString(R.string.profile_del_account), "deleteAccount",
                R.drawable.del_account));
        centerList.add(new SdkCenterItem(getString(R.string.center_logout), "logout",
                R.drawable.logout));

        // The adapter gets the same list that the click handler indexes into, so each position
        // maps one to one onto centerList.
        SdkCenterAdapter adapter = new SdkCenterAdapter(this, centerList);
        listView.setAdapter(adapter);
        // 设置点击时的背景颜色
        listView.setSelector(android.R.color.transparent);
        // 在 ListView 上设置点击事件监听器
        listView.setOnItemClickListener((parent, view, position, id) ->

        {
            // 处理点击事件
            SdkCenterItem item = centerList.get(position);
            // Keys are compared with equals on exact strings, and a key that matches no branch
            // does nothing.
            if (item.getEventName().equals("isAccountInfo")) {
                // Screens are started from the host activity, and the center stays open beneath
                // them.
                Intent intent = new Intent(INDOPlatformService.mActivity, SdkProfile.class);
                INDOPlatformService.mActivity.startActivity(intent);
            }
            else if (item.getEventName().equals("changePassword")) {
                Intent intent = new Intent(INDOPlatformService.mActivity, SdkChangePwdActivity.class);
                INDOPlatformService.mActivity.startActivity(intent);
            }
            else if (item.getEventName().equals("activity")) {
                try {
                    // The activity link is opened only after init has produced data; a missing or
                    // empty URL opens nothing.
                    if(INDOPlatformService.initResult != null && INDOPlatformService.initResult.getData() != null && INDOPlatformService.initResult.getData().getGame() != null){
                        String activeUrl = INDOPlatformService.initResult.getData().getGame().getGame_event_url();
                        if(!TextUtils.isEmpty(activeUrl)){
                            Intent intent = new Intent(INDOPlatformService.mActivity, SdkWebviewActivity.class);
                            String title = getString(R.string.center_activity);
                            intent.putExtra("url", activeUrl);
                            intent.putExtra("title", title);
                            INDOPlatformService.mActivity.startActivity(intent);
                        }
                    }
                }catch (SecurityException ignored) {
                }
            }
            else if (item.getEventName().equals("customerService")) {
                try {
                    // This is the same three-level guard as the activity row, reading the support
                    // URL instead; TextUtils.isEmpty rejects both null and "".
                    if(INDOPlatformService.initResult != null && INDOPlatformService.initResult.getData() != null && INDOPlatformService.initResult.getData().getGame() != null){
                        String supposrtUrl = INDOPlatformService.initResult.getData().getGame().getGame_support_url();
                        if(!TextUtils.isEmpty(supposrtUrl)){
                            Intent intent = new Intent(INDOPlatformService.mActivity, SdkWebviewActivity.class);
                            String title = getString(R.string.center_service);
                            intent.putExtra("url", supposrtUrl);
                            intent.putExtra("title", title);
                            INDOPlatformService.mActivity.startActivity(intent);
                        }
                    }
                }catch (SecurityException ignored) {
                }
            }
            else if (item.getEventName().equals("linkFacebook")) {
                Log.e("TAG","linkFacebook");
                // The result of both linking rows arrives later, in onActivityResult for Google or
                // onFacebookLoginSuccess for Facebook.
                facebookLogin();
            }
            else if (item.getEventName().equals("linkGoogle")) {
                Log.e("TAG","linkGoogle");
                googleLogin();
            }
            else if (item.getEventName().equals("linkOfficial")) {
                Log.e("TAG","linkOfficial");

                    // Unlike the Facebook and Google rows, this one hands linking over entirely to
                    // SdkBindOfficialActivity.
                    Intent intent = new Intent(INDOPlatformService.mActivity, SdkBindOfficialActivity.class);
                    INDOPlatformService.mActivity.startActivity(intent);
            }
            else if (item.getEventName().equals("deleteAccount")) {
                Log.e("TAG","deleteAccount");
                clickDeleteAccount();
            }
            else if (item.getEventName().equals("logout")) {
                Log.e("TAG","logout");
                // Stored data is cleared before the logout callback runs, and then the center
                // closes.
                SdkPreferencesUtils.logoutClearData(INDOPlatformService.mActivity);
                INDOPlatformService.mlogoutcallBack.onLogoutSuccess(true);
                finish();
            }
            else if (item.getEventName().equals("officialPay")) {
                Log.e("TAG","officialPay");
                try {
                    if(INDOPlatformService.initResult != null && INDOPlatformService.initResult.getData() != null && INDOPlatformService.initResult.getData().getGame() != null){
                        // Like the rows above, this also rejects a null store URL.
                        String payUrl = INDOPlatformService.initResult.getData().getGame().getStore_url();
                        if(payUrl != null && !payUrl.isEmpty()){
                            Intent intent = new Intent(INDOPlatformService.mActivity, SdkWebviewActivity.class);
                            intent.putExtra("url", payUrl);
                            intent.putExtra("title", getString(R.string.official_store));
                            INDOPlatformService.mActivity.startActivity(intent);
                        }
                    }
                }catch (SecurityException ignored) {
                }
            }
        });
        setOnClick(close_image);
    }

    private void googleLogin() {
        // Sign-out is called before every sign-in, and the outcome is read back under
        // SdkConstants.RC_SIGN_IN.
        libGoogleLogin.signOut();
        libGoogleLogin.signInWithGoogle(this);
    }

    private void facebookLogin() {
        // As with Google, logout comes before login, and the outcome arrives through this class's
        // FacebookLoginListener methods.
        facebookLogin.logout();
        facebookLogin.login();
    }

    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("这是一个类似iOS的提示框")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Facebook results are forwarded on every call afterwards.
        if (requestCode == SdkConstants.RC_SIGN_IN) {
            // Google Sign-In 返回结果
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // The task from getSignedInAccountFromIntent is already complete, so
            // handleSignInResult reads it at once.
            handleSignInResult(task);
        }

        if (facebookLogin != null) {
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // A failed or cancelled sign-in throws ApiException here and goes to the catch, so
            // nothing is linked.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            String openId = account.getId();
            // The Google account id becomes the open id, and the ID token is passed as the access
            // token.
            String accessToken = account.getIdToken();

            linkAccountWithType("google",accessToken,openId);

            Log.d("googleLogin","handleSignInResult: ==linking google");

        } catch (ApiException e) {
            Log.w("登录失败", "signInResult:failed code=" + e.getStatusCode());
            // Only a toast and a log entry result, and the center stays open.
            SdkToastUtil.showToast("onLoginError");
        }
    }

    private void clickDeleteAccount() {
        // The delete request is sent only from the listener's deleteaccountsuccess, so showing the
        // dialog alone deletes nothing; an empty string is passed as its second argument.
        SdkDeleteAccountDialog dialog = new SdkDeleteAccountDialog(this,"", new DeleteAccountlistener() {
            @Override
            public void deleteaccountsuccess() {
                // The request targets users/me itself rather than a sub-path.
                INDORequest.deleteAccountWithURL("users/me", new INDORequest.ResultCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        delAccount = gson.fromJson(result, SdkDelAccount.class);
                        // Status 1 ends like logout: data is cleared, a success toast is shown,
                        // the logout callback gets true, and the center closes. Any other status
                        // shows the server's message and changes nothing locally.
                        if(delAccount.getStatus() == 1){
                            SdkPreferencesUtils.logoutClearData(INDOPlatformService.mActivity);
                            SdkToastUtil.showToastSync(getString(R.string.delete_successful));
                            INDOPlatformService.mlogoutcallBack.onLogoutSuccess(true);
                            finish();
                        }else {
                            SdkToastUtil.showToastSync(delAccount.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A network failure leaves the local session untouched and the center
                        // open.
                        SdkToastUtil.showToastSync(getString(R.string.network_error));
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points at this instance, so destroying an
        // older center does not wipe out a newer one.
        if (centerActivity == this) centerActivity = null;
    }

    @Override
    public void processClick(View v) {
        // Close is the only click routed through processClick, because list rows use the item
        // listener instead.
        if (v.getId() == R.id.close_image) {
            finish();
        }
    }
    @Override
    public void onFacebookLoginSuccess(String accessToken, String id) {
        // The Facebook user id and token go through the same linking path as Google, under the
        // type facebook.
        linkAccountWithType("facebook",accessToken,id);
    }

    private void linkAccountWithType(String type, String accessToken, String openId) {
        try {
            // The path is users/me/connect/ plus the type, for example users/me/connect/facebook;
            // openId comes before accessToken, and the fourth argument is empty.
            INDORequest.linkAccountWithURL("users/me/connect/" + type, openId, accessToken, "", new INDORequest.ResultCallBack() {
                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    linkAccount = gson.fromJson(response, SdkLinkAccount.class);
                    // Status 1 closes the whole center after the toast; any other status keeps it
                    // open with the server's message.
                    if (linkAccount.getStatus() == 1) {
                        SdkToastUtil.showToastSync(linkAccount.getMessage());
                        finish();
                    } else {
                        SdkToastUtil.showToastSync(linkAccount.getMessage());
                    }
                }

                @Override
                public void onFailure(Exception error) {
                    SdkToastUtil.showToastSync(getString(R.string.network_error));
                }
            });
        } catch (SecurityException e) {

            // The exception is only logged, and the user gets no feedback.
            Log.d("SecurityException","linkAccountWithType: =="+e.getMessage());
        }
    }

    @Override
    public void onFacebookLoginCancel() {

    }

    @Override
    public void onFacebookLoginError(String error) {

    }
}

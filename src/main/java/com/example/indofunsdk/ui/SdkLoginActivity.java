/*
 * Drives the SDK login screen, offering account and password, guest, Google and Facebook sign-in.
 * Saved accounts are read from preferences under "INDO_ACCOUNT_INFO_LIST"; the newest is
 * prefilled, and a drop-down popup lets the user pick one or remove one. Each login path posts to
 * a server endpoint through INDORequest and parses the JSON reply with Gson into the shared
 * INDOPlatformService.loginResult. On status 1 it stores the access token, passes user id and
 * token to INDOPlatformService.mlogincallBack, fires analytics events and finishes. Google and
 * Facebook first obtain a token from their SDK, which returns through onActivityResult or the
 * Facebook listener, before reaching the shared social-login request.
 */
package com.example.indofunsdk.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.example.indofunsdk.R;
import com.example.indofunsdk.api.INDORequest;
import com.example.indofunsdk.base.INDOPlatformService;
import com.example.indofunsdk.base.SdkBaseActivity;
import com.example.indofunsdk.callback.RemoveUserinfoListner;
import com.example.indofunsdk.config.SdkConstants;
import com.example.indofunsdk.config.SdkEventsUtil;
import com.example.indofunsdk.config.SdkFacebookLogin;
import com.example.indofunsdk.config.SdkGoogleLogin;
import com.example.indofunsdk.config.SdkLoadingDialog;
import com.example.indofunsdk.config.SdkPreferencesUtils;
import com.example.indofunsdk.config.SdkTiktokEventUtil;
import com.example.indofunsdk.config.SdkToastUtil;
import com.example.indofunsdk.model.SdkAccountInfo;
import com.example.indofunsdk.model.SdkLoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements FacebookLoginListener so that the SdkFacebookLogin helper built in initViews reports
 * its success, cancel or error back to this activity.
 */
public class SdkLoginActivity extends SdkBaseActivity implements SdkFacebookLogin.FacebookLoginListener {
    private EditText userName;
    private EditText passWord;
    private ImageView select_account_rl;
    private ImageView look_psw_image;
    private RelativeLayout select_loginaccount_rl;
    private  View login_account_textview;

    private TextView forget_password;
    private TextView guest_login;
    private TextView login_button,login_facebook,login_google,register_button;
    private SdkPopupWindow mPopupWindow;
    private String account;
    private String password;
    /**
     * Account and password of the first saved entry, used only to prefill the input fields.
     */
    private  String  cacheaccount;
    private  String  cachepsw;
    /**
     * True while the password is masked; processClick flips it together with the eye icon and the
     * input type.
     */
    private boolean isHide=true;
    /**
     * True while the account popup is closed (arrow pointing down). Opening sets it false, and
     * both the arrow click and dismissListener set it back to true.
     */
    private boolean isOpen=true;
    /**
     * A new dialog is built on each guest or account login attempt, and both request callbacks
     * dismiss it first.
     */
    private SdkLoadingDialog mmLoading;

    private SdkFacebookLogin facebookLogin;

    private SdkGoogleLogin libGoogleLogin;
    private ActivityResultLauncher<Void> signInActivityResultLauncher;
    /**
     * Static handle to the live instance, set in initViews and cleared in onDestroy.
     */
    public  static SdkLoginActivity loginActivity;
    public static SdkLoginResult loginResult;


    @Override
    public int getLayoutId() {
        return R.layout.login;
    }

    @Override
    public void initViews() {
        loginActivity=this;
        userName=findViewById(R.id.input_username);
        passWord=findViewById(R.id.input_password);
        // Applied again after each setInputType call in processClick, because switching an
        // EditText to a password input type can change its typeface to monospace.
        passWord.setTypeface(Typeface.DEFAULT);
        guest_login=findViewById(R.id.guest_login);
        register_button=findViewById(R.id.register_button);
        login_button=findViewById(R.id.login_button);
        login_facebook=findViewById(R.id.login_facebook);
        login_google=findViewById(R.id.login_google);

        forget_password=findViewById(R.id.forget_password);
        select_account_rl=findViewById(R.id.select_account_rl);
        look_psw_image=findViewById(R.id.look_psw_image);
        login_account_textview=findViewById(R.id.login_account_textview);

        libGoogleLogin = new SdkGoogleLogin();
        libGoogleLogin.GoogleSignInHelper(SdkLoginActivity.this);
        facebookLogin = new SdkFacebookLogin(this,this);
        //读取本地的登录信息
        savedAccounts = SdkPreferencesUtils.getSelectBean(SdkLoginActivity.this, "INDO_ACCOUNT_INFO_LIST");
        // Index 0 is the most recently used account, because loginMethod always inserts the newly
        // logged-in account at the front.
        if (savedAccounts!=null&&!savedAccounts.isEmpty()){
            SdkAccountInfo sdkAccountInfo = savedAccounts.get(0);
            cacheaccount=sdkAccountInfo.getAccount();
            cachepsw=sdkAccountInfo.getPassword();
            //判断账号是否有内容
            if (TextUtils.isEmpty(cacheaccount)){
                userName.setText(null);
                passWord.setText(null);
            }else{
                userName.setText(cacheaccount);
                passWord.setText(cachepsw);
            }
        }

        //实例化PopupWindow
        mPopupWindow =new SdkPopupWindow<>(SdkLoginActivity.this,savedAccounts,itemClickListener,removeUserinfoListner);
        //设置弹出框关闭监听
        mPopupWindow.setOnDismissListener(dismissListener);
        //根据配置，隐藏，不隐藏登录
        try {
            // Only one provider is hidden, and only when exactly one of "google" and "facebook" is
            // listed. For example, ["google"] hides Facebook and centres Google, while a list with
            // both or neither leaves the layout unchanged.
            if (INDOPlatformService.initResult!=null&&INDOPlatformService.initResult.getData()!=null){
                List<String> oauthProviders = INDOPlatformService.initResult.getData().getOauth_providers();
                if (oauthProviders.contains("google")&&!oauthProviders.contains("facebook")){
                    login_facebook.setVisibility(View.GONE);
                    centerLoginButton(login_google);
                }
                if (oauthProviders.contains("facebook")&& !oauthProviders.contains("google")){
                    login_google.setVisibility(View.GONE);
                    centerLoginButton(login_facebook);
                }
            }
        }catch (SecurityException e){

        }
    }

    @Override
    public void initListener() {
        setOnClick(guest_login);
        setOnClick(register_button);
        setOnClick(login_button);
        setOnClick(login_facebook);
        setOnClick(login_google);
        setOnClick(forget_password);
        setOnClick(select_account_rl);
        setOnClick(look_psw_image);
    }

    @Override
    public void processClick(View view) {
        if (view.getId() == R.id.select_account_rl){
            // Opening shows the popup under the account field. The else branch only resets the
            // arrow and flag; the popup's own dismissal calls dismissListener, which resets them
            // again.
            if (isOpen){
                select_account_rl.setBackgroundResource(R.drawable.baseline_keyboard_arrow_up_24);
                isOpen=false;
                mPopupWindow.showAsDropDown(login_account_textview);
            }else{
                select_account_rl.setBackgroundResource(R.drawable.baseline_keyboard_arrow_down_24);
                isOpen=true;
            }
        }else if (view.getId()==R.id.look_psw_image) {
            if (isHide){
                look_psw_image.setImageResource(R.drawable.baseline_visibility_off_24);
                // VISIBLE_PASSWORD shows the characters as plain text, and PASSWORD masks them
                // again.
                passWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passWord.setTypeface(Typeface.DEFAULT);
                isHide=false;
            }else{
                look_psw_image.setImageResource(R.drawable.baseline_remove_red_eye_24);
                passWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passWord.setTypeface(Typeface.DEFAULT);
                isHide=true;
            }
        }else if (view.getId()==R.id.guest_login) {
            SdkEventsUtil.eventGuestLogin();
            guest_loginMethod();
        }else if (view.getId()==R.id.register_button) {
            registerMethod();
        }else if (view.getId()==R.id.login_button) {
            SdkEventsUtil.eventOfficialAccountLogin();
            loginMethod();
        }else if (view.getId()==R.id.login_facebook) {
            SdkEventsUtil.eventFacebookAccountLogin();
            facebookLogin();
        }else if (view.getId()==R.id.login_google) {
            SdkEventsUtil.eventGoogleAccountLogin();
            googleLogin();
        }else if (view.getId()==R.id.forget_password) {
            // Started from INDOPlatformService.mActivity rather than from this activity, so this
            // login screen stays open underneath.
            Intent intent=new Intent(INDOPlatformService.mActivity, SdkForgetActivity.class);
            INDOPlatformService.mActivity.startActivity(intent);
        }
    }
    /**
     * Centres a lone remaining provider button by setting its start margin. The layout params are
     * cast to LinearLayout.LayoutParams, so the button's parent must be a LinearLayout.
     */
    private void centerLoginButton(TextView login){
        // Runs after layout, because the widths are 0 until the views have been measured.
        login.post(new Runnable() {
            @Override
            public void run() {
                // 获取父容器宽度
                int parentWidth = ((View)login.getParent()).getWidth();
                // 获取子视图宽度
                int childWidth = login.getWidth();
                // 计算水平居中所需的左边距
                int leftMargin = (parentWidth - childWidth) / 2;
                // 设置左边距
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) login.getLayoutParams();
                // Example: with a parent width of 600 px and a button width of 200 px, the margin
                // is (600 - 200) / 2 = 200 px, leaving 200 px on each side.
                params.setMarginStart(leftMargin);
                login.setLayoutParams(params);
            }
        });
    }
    /**
     * Used only as the starting list when no accounts are stored yet. Because it is a field,
     * entries added on earlier attempts during this activity's life stay in it.
     */
    List<SdkAccountInfo> data= new ArrayList<>();  // 保存到缓存类
    /**
     * Loaded in initViews and reloaded after each successful account login; itemClickListener
     * indexes into it.
     */
    List<SdkAccountInfo> savedAccounts=null;  // 保存到缓存类
    /**
     * Runs however the popup closes, including an outside touch, so the arrow icon and isOpen stay
     * in step with the popup.
     */
    private PopupWindow.OnDismissListener  dismissListener=new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            select_account_rl.setBackgroundResource(R.drawable.baseline_keyboard_arrow_down_24);
            isOpen=true;
        }
    };
    private AdapterView.OnItemClickListener itemClickListener =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //点击切换账号密码
            mPopupWindow.dismiss();    //关闭弹出框
            // The position comes from the popup's list and is used directly as an index into
            // savedAccounts.
            SdkAccountInfo sdkAccountInfo=savedAccounts.get(position);
            String account=sdkAccountInfo.getAccount();
            String password=sdkAccountInfo.getPassword();

            userName.setText(account);
            passWord.setText(password);
        }
    };
    /**
     * Called by the popup with the list it displays and the index to delete. That list is
     * rewritten to preferences, but savedAccounts in this activity is not reloaded here.
     */
    private RemoveUserinfoListner removeUserinfoListner =new RemoveUserinfoListner() {
        @Override
        public void removeuserinfosuccess(int position,List<SdkAccountInfo> data) {
           //移除缓存的账号
            mPopupWindow.dismiss();    //关闭弹出框
            // An empty or null list is ignored, so nothing is saved in that case.
            if (data!=null&&data.size()>0){
                data.remove(position);
                SdkPreferencesUtils.saveSelectBean(getApplicationContext(),data,"INDO_ACCOUNT_INFO_LIST");
            }
        }
    };

    //注册方法
    private void registerMethod() {
        // Like the forget-password screen, it is launched from INDOPlatformService.mActivity.
        Intent intent=new Intent(INDOPlatformService.mActivity, SdkRegisterActivity.class);
        INDOPlatformService.mActivity.startActivity(intent);
    }

    private void guest_loginMethod() {
        mmLoading=new SdkLoadingDialog.Builder(SdkLoginActivity.this)
                .setMessage(getString(R.string.logging_in_title)).create();
        mmLoading.show();
        INDORequest.guestLoginWithURL("auth/guest-login", new INDORequest.ResultCallBack() {
            @Override
            public void onSuccess(String rs) {
                mmLoading.dismiss();
                // The parsed result replaces the shared INDOPlatformService.loginResult before its
                // status is checked, so a failed reply also overwrites it.
                INDOPlatformService.loginResult=new Gson().fromJson(rs, SdkLoginResult.class);
                // Status 1 is success. The token is stored before the host callback runs, and
                // finish() closes the screen last; any other status shows the server message and
                // keeps the screen open.
                if (INDOPlatformService.loginResult.getStatus()==1){
                    SdkPreferencesUtils.saveValueWithKey("loginToken",INDOPlatformService.loginResult.getData().getAccess_token(),INDOPlatformService.mActivity);
                    INDOPlatformService.mlogincallBack.onLoginSuccess(INDOPlatformService.loginResult.getData().getUser_id(), INDOPlatformService.loginResult.getData().getAccess_token());
                    SdkEventsUtil.eventLoginComplete();
                    SdkTiktokEventUtil.ttLogin();
                    SdkToastUtil.showToastSync( getString(R.string.login_success));
                    finish();
                }else{
                    SdkToastUtil.showToastSync(INDOPlatformService.loginResult.getMessage());
                }
            }
            @Override
            public void onFailure(Exception e) {
                mmLoading.dismiss();
                SdkToastUtil.showToastSync(getString(R.string.network_error));
            }
        });
    }
    //账号登录方法
    private void loginMethod() {
        // Emptiness is checked before trimming, so input made only of spaces passes these checks
        // and is then sent trimmed to an empty string.
        if (TextUtils.isEmpty(userName.getText().toString())){
            SdkToastUtil.showToast(getString(R.string.input_username_tip));
        }else if (TextUtils.isEmpty(passWord.getText().toString())){
            SdkToastUtil.showToast(getString(R.string.input_password_tip));
        }else{
            account=userName.getText().toString().trim();
            password=passWord.getText().toString().trim();


            mmLoading=new SdkLoadingDialog.Builder(SdkLoginActivity.this)
                    .setMessage(getString(R.string.logging_in_title)).create();
            mmLoading.show();
            INDORequest.accountLoginWithURL("auth/login",account, password, new INDORequest.ResultCallBack() {
                @Override
                public void onSuccess(String rs) {
                    mmLoading.dismiss();
                    INDOPlatformService.loginResult=new Gson().fromJson(rs, SdkLoginResult.class);
                    if (INDOPlatformService.loginResult.getStatus() == 1){
                        //1、判断是为第一条登录数据，既缓存数据中没有用户名，账号，数据表为空
                        //2、非第一条登录数据，有重复的登录数据，
                        //3、 判断没有重复的登录数据，有用户名，账号
                        SdkAccountInfo sdkAccountInfo=new SdkAccountInfo();
                        sdkAccountInfo.setAccount(account);
                        sdkAccountInfo.setPassword(password);
                        List<SdkAccountInfo> list = SdkPreferencesUtils.getSelectBean(getApplicationContext(), "INDO_ACCOUNT_INFO_LIST");
                        // 非第一条缓存数据，缓存数据表不为空
                        //先判断是否有重复的数据。
                        if (list!=null&&list.size()>0){
                            // Removes at most one earlier entry with the same account, then puts
                            // the new entry first. For example, [a, b, c] with a login as b
                            // becomes [b, a, c], and a login as d becomes [d, a, b, c].
                            for (int i = 0; i < list.size(); i++) {
                                SdkAccountInfo info = list.get(i);
                                //判断输入的账号与存储的字符串是否去重了
                                if (Objects.equals(account, info.getAccount())){

                                    list.remove(i);
                                    break;
                                }
                            }
                            list.add(0,sdkAccountInfo);

                            SdkPreferencesUtils.saveSelectBean(getApplicationContext(),list,"INDO_ACCOUNT_INFO_LIST");
                        }else{//第一条数据
                            //第一条缓存数据
                            data.add(0,sdkAccountInfo);
                            SdkPreferencesUtils.saveSelectBean(getApplicationContext(),data,"INDO_ACCOUNT_INFO_LIST");
                        }
                        // Reloaded so the in-memory list matches what was just written to
                        // preferences.
                        savedAccounts = SdkPreferencesUtils.getSelectBean(SdkLoginActivity.this, "INDO_ACCOUNT_INFO_LIST");
                        String msg= getString(R.string.login_success);
                        SdkPreferencesUtils.saveValueWithKey("loginToken",INDOPlatformService.loginResult.getData().getAccess_token(),INDOPlatformService.mActivity);
                        SdkToastUtil.showToastSync(msg);
                        INDOPlatformService.mlogincallBack.onLoginSuccess(INDOPlatformService.loginResult.getData().getUser_id(), INDOPlatformService.loginResult.getData().getAccess_token());
                        SdkEventsUtil.eventLoginComplete();
                        SdkTiktokEventUtil.ttLogin();
                        finish();

                    }else{
                      SdkToastUtil.showToastSync(INDOPlatformService.loginResult.getMessage());
                    }
                }
                @Override
                public void onFailure(Exception e) {
                    mmLoading.dismiss();
                    SdkToastUtil.showToastSync(getString(R.string.network_error));
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points to this instance, so a newer login activity that has
        // already replaced the reference keeps it.
        if (loginActivity == this) loginActivity = null;
    }

    //谷歌账号登录
    private void googleLogin() {
         // Signing out first clears any cached Google session before the new sign-in flow is
         // started.
         libGoogleLogin.signOut();
         libGoogleLogin.signInWithGoogle(this);
    }
    //facebook登录
    private void facebookLogin() {
        // Logs out of Facebook first, in the same way as the Google path, so each login starts
        // from a fresh session.
        facebookLogin.logout();
        facebookLogin.login();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Google登录回调处理
        if (requestCode == SdkConstants.RC_SIGN_IN){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
         //FaceBook登录回调处理
        if (facebookLogin!=null){
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }
    //处理谷歌登录结果
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed, so the catch below handles
            // failures and only a successful account reaches the id and token reads.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in successfully
            String userId = account.getId();
            String token = account.getIdToken();

            Log.d("Google登录的结果","===id=="+userId);
            // The Google ID token and account id go to the same social-login request that Facebook
            // uses, tagged "google".
            login3rdWithType( "google",token,userId);
        } catch (ApiException e) {
            // Sign in failed
            Log.w("登录失败", "signInResult:failed code=" + e.getMessage());
            SdkToastUtil.showToast("onLoginError");
        }
    }
    //处理facebookLogin登录结果。
    @Override
    public void onFacebookLoginSuccess(String token, String userId) {
        // Facebook login shares the social-login request, tagged "facebook".
        login3rdWithType("facebook",token, userId);
    }

    @Override
    public void onFacebookLoginCancel() {

        SdkToastUtil.showToast("onLoginCancel");
    }

    @Override
    public void onFacebookLoginError(String exception) {

        SdkToastUtil.showToast("onLoginError");
    }
    //接入第三方平台登录
    private void login3rdWithType(String type,String token,String userid) {

        // Unlike the guest and account logins, no loading dialog is shown while this request runs.
        INDORequest.login3rdWithURL("auth/social-login", type,token,userid,new INDORequest.ResultCallBack() {
            @Override
            public void onSuccess(String rs) {
                INDOPlatformService.loginResult=new Gson().fromJson(rs, SdkLoginResult.class);
                if (INDOPlatformService.loginResult.getStatus()==1){
                    SdkToastUtil.showToastSync( getString(R.string.login_success));
                    SdkPreferencesUtils.saveValueWithKey("loginToken",INDOPlatformService.loginResult.getData().getAccess_token(),INDOPlatformService.mActivity);
                    INDOPlatformService.mlogincallBack.onLoginSuccess(INDOPlatformService.loginResult.getData().getUser_id(), INDOPlatformService.loginResult.getData().getAccess_token());
                    SdkEventsUtil.eventLoginComplete();
                    SdkTiktokEventUtil.ttLogin();
                    // The success steps here are the same as in the guest and account paths,
                    // except that the success toast is shown before the token is saved.
                    finish();
                }else{
                    SdkToastUtil.showToastSync(INDOPlatformService.loginResult.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.d("login3rdonFailure", "onFailure: ==" + e.getMessage());
                SdkToastUtil.showToastSync(getString(R.string.network_error));
            }
        });
    }

}

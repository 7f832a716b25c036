/*
 * Screen that lets a signed-in user link a Facebook or Google account, or open the
 * official-account binding screen. processClick dispatches taps by view id, and each provider
 * button logs out of that provider before starting a new login. Google results come back through
 * onActivityResult and handleSignInResult, and Facebook results come through the
 * FacebookLoginListener callbacks. Both successes end in linkAccountWithType, which sends the
 * provider id and token to the server. The screen closes only when the server replies with status
 * 1.
 */
package com.example.indofunsdk.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.example.indofunsdk.R;
import com.example.indofunsdk.api.INDORequest;
import com.example.indofunsdk.base.INDOPlatformService;
import com.example.indofunsdk.base.SdkBaseActivity;
import com.example.indofunsdk.config.SdkConstants;
import com.example.indofunsdk.config.SdkFacebookLogin;
import com.example.indofunsdk.config.SdkGoogleLogin;
import com.example.indofunsdk.config.SdkToastUtil;
import com.example.indofunsdk.model.SdkLinkAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

public class SdkBindAccActivity extends SdkBaseActivity implements SdkFacebookLogin.FacebookLoginListener {

    private ImageView back_image;
    private ImageView close_image;
    private CardView bind_facebook_btn;
    private CardView bind_google_btn;
    private SdkGoogleLogin libGoogleLogin;
    private SdkFacebookLogin facebookLogin;
    private CardView bind_official_btn;
    private SdkLinkAccount linkAccount;

    @Override
    public int getLayoutId() {
        return R.layout.bind;
    }

    @Override
    public void initViews() {
        back_image = findViewById(R.id.back_image);
        close_image = findViewById(R.id.close_image);

        Intent intent = getIntent();
        boolean isHideBack = intent.getBooleanExtra("is_hide_back", false);
        // The two defaults differ: with no extras, the close icon is hidden (default true) and the
        // back icon is shown (default false); passing is_hide_close=false shows both.
        boolean isHideClose = intent.getBooleanExtra("is_hide_close", true);

        if(isHideClose){
            close_image.setVisibility(View.GONE);
        }
        if(isHideBack){
            back_image.setVisibility(View.GONE);
        }

        bind_facebook_btn = findViewById(R.id.bind_facebook_btn);
        bind_google_btn = findViewById(R.id.bind_google_btn);

        libGoogleLogin = new SdkGoogleLogin();
        // libGoogleLogin and facebookLogin are assigned only here, so the login methods need
        // initViews to have run, and onActivityResult null-checks facebookLogin.
        libGoogleLogin.GoogleSignInHelper(this);

        // This activity is registered as the FacebookLoginListener, so success, cancel and error
        // come back to the three callbacks below.
        facebookLogin = new SdkFacebookLogin(this,this);

        bind_official_btn = findViewById(R.id.bind_official_btn);
    }

    @Override
    public void initListener() {
        setOnClick(back_image);
        setOnClick(close_image);
        setOnClick(bind_facebook_btn);
        setOnClick(bind_google_btn);
        setOnClick(bind_official_btn);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.back_image) {
            finish();
        }
        else if(v.getId() == R.id.close_image) {
            finish();
        }
        else if(v.getId() == R.id.bind_facebook_btn) {
            facebookLogin();
        } else if (v.getId() == R.id.bind_google_btn) {
            googleLogin();
        } else if (v.getId() == R.id.bind_official_btn) {
            bind_offical();
        }
    }

    private void googleLogin() {
        // Sign-out is called before every sign-in, and the outcome is read back in
        // onActivityResult under SdkConstants.RC_SIGN_IN.
        libGoogleLogin.signOut();
        libGoogleLogin.signInWithGoogle(this);
    }

    private void facebookLogin() {
        facebookLogin.logout();
        facebookLogin.login();
    }

    private void bind_offical() {
        // The new screen is started from INDOPlatformService.mActivity rather than from this one,
        // and this screen stays open beneath it.
        Intent intent = new Intent(INDOPlatformService.mActivity, SdkBindOfficialActivity.class);
        INDOPlatformService.mActivity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google results are matched by request code, while every result, whatever its code, is
        // also handed to facebookLogin when it exists.
        if (requestCode == SdkConstants.RC_SIGN_IN) {
            // Google Sign-In 返回结果
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

        if (facebookLogin != null) {
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // Throws ApiException when sign-in failed or was cancelled; that case shows an error
            // and nothing is linked.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // getId returns the Google account id, which is sent as the open id.
            String openId = account.getId();
            // The Google ID token is what the server receives as the access token.
            String accessToken = account.getIdToken();

            linkAccountWithType("google",accessToken,openId);

            Log.d("googleLogin","handleSignInResult: ==linking google");


        } catch (ApiException e) {
            Log.w("登录失败", "signInResult:failed code=" + e.getStatusCode());
            SdkToastUtil.showToast("onLoginError");
        }
    }


    @Override
    public void onFacebookLoginSuccess(String accessToken, String id) {
        // The Facebook token and user id go through the same linking path as Google, under the
        // type facebook.
        linkAccountWithType("facebook",accessToken,id);
    }

    @Override
    public void onFacebookLoginCancel() {
        SdkToastUtil.showToast("onLoginCancel");
    }

    @Override
    public void onFacebookLoginError(String error) {
        SdkToastUtil.showToast("onLoginError");
    }

    /**
     * The endpoint is built from the type, so google gives users/me/connect/google, and openId is
     * passed before accessToken, with an empty fourth argument.
     */
    private void linkAccountWithType(String type, String accessToken, String openId) {
        try {
            INDORequest.linkAccountWithURL("users/me/connect/" + type, openId, accessToken, "", new INDORequest.ResultCallBack() {
                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    linkAccount = gson.fromJson(response, SdkLinkAccount.class);
                    // Status 1 shows the server message and closes this screen; any other status
                    // shows the message and keeps the screen open for another try.
                    if (linkAccount.getStatus() == 1) {
                        SdkToastUtil.showToastSync(linkAccount.getMessage());
                        finish();
                    } else {
                        SdkToastUtil.showToastSync(linkAccount.getMessage());
                    }
                }

                @Override
                public void onFailure(Exception error) {
                    // A transport failure shows the generic network error string instead of a
                    // server message.
                    SdkToastUtil.showToastSync(getString(R.string.network_error));
                }
            });
        } catch (SecurityException e) {

            // A SecurityException thrown while starting the request is only logged, and the user
            // sees no toast.
            Log.d("SecurityException","linkAccountWithType: =="+e.getMessage());
        }
    }

}

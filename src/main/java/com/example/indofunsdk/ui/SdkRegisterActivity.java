/*
 * Registers a new account and, on success, treats the user as logged in. processClick handles
 * back, opening the EULA page, two show/hide password toggles and the register button.
 * registerAction validates the inputs, shows a loading dialog and sends account, email and
 * password to "users". The response is stored in the shared INDOPlatformService.loginResult. On
 * status 1 the credentials are saved at the front of the stored account list, the token is stored,
 * the host's login callback fires, and both the login screen and this one close.
 */
package com.example.indofunsdk.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.indofunsdk.R;
import com.example.indofunsdk.api.INDORequest;
import com.example.indofunsdk.base.INDOPlatformService;
import com.example.indofunsdk.base.SdkBaseActivity;
import com.example.indofunsdk.config.SdkEventsUtil;
import com.example.indofunsdk.config.SdkLoadingDialog;
import com.example.indofunsdk.config.SdkPreferencesUtils;
import com.example.indofunsdk.config.SdkTiktokEventUtil;
import com.example.indofunsdk.config.SdkToastUtil;
import com.example.indofunsdk.model.SdkAccountInfo;
import com.example.indofunsdk.model.SdkLoginResult;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class SdkRegisterActivity extends SdkBaseActivity {
    private ImageView register_back_image;
    private TextView register_button;
    private EditText register_input_account;
    private EditText register_input_email;
    private EditText register_input_password;
    private EditText register_input_password2;
    private ImageView register_look_psw_image;
    private ImageView register_look_psw2_image;
    /**
     * True while the matching password field masks its text. Each toggle in processClick flips the
     * flag along with the icon and input type.
     */
    private boolean register_isHidePwd = true;
    private boolean register_isHidePwd2 = true;
    private TextView termsAndEULA;
    private CheckBox agree_checkbox;
    /**
     * Created anew for each register attempt, and dismissed first in both request callbacks.
     */
    private SdkLoadingDialog mmLoading;

    @Override
    public int getLayoutId() {
        return R.layout.register;
    }

    @Override
    public void initViews() {
        register_back_image = findViewById(R.id.register_back_image);
        register_button = findViewById(R.id.register_button);
        register_input_account = findViewById(R.id.register_input_account);
        register_input_email = findViewById(R.id.register_input_email);
        register_input_password = findViewById(R.id.register_input_password);
        register_input_password2 = findViewById(R.id.register_input_password2);
        register_look_psw_image = findViewById(R.id.register_look_psw_image);
        register_look_psw2_image = findViewById(R.id.register_look_psw2_image);
        agree_checkbox = findViewById(R.id.agree_checkbox);
        termsAndEULA = findViewById(R.id.termsAndEULA);
        // Keeps both password fields in the default typeface instead of the one a password input
        // type applies.
        register_input_password.setTypeface(Typeface.DEFAULT);
        register_input_password2.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void initListener() {
        setOnClick(register_back_image);
        setOnClick(register_button);
        setOnClick(register_look_psw_image);
        setOnClick(register_look_psw2_image);
        setOnClick(agree_checkbox);
        setOnClick(termsAndEULA);
    }

    @Override
    public void processClick(View view) {
        if (view.getId() == R.id.register_button) {
            registerAction();
        } else if (view.getId() == R.id.register_back_image) {
            finish();
        } else if (view.getId() == R.id.termsAndEULA) {
            try {
                // Opens the EULA only when init data is present and its URL is not the empty
                // string. The URL and a localized title go to the web view screen as the "url" and
                // "title" extras.
                if (INDOPlatformService.initResult != null && INDOPlatformService.initResult.getData() != null) {
                    String eula_url = INDOPlatformService.initResult.getData().getGame().getEula_url();
                    if (Objects.equals(eula_url, "")) {
                        return;
                    }
                    Intent intent = new Intent(INDOPlatformService.mActivity, SdkWebviewActivity.class);
                    String title = getString(R.string.termsAndEULA);
                    intent.putExtra("url",eula_url);
                    intent.putExtra("title",title);
                    // The web view is started from INDOPlatformService.mActivity, not from this
                    // activity.
                    INDOPlatformService.mActivity.startActivity(intent);
                }
            } catch (SecurityException ignored) {}
        } else if (view.getId() == R.id.register_look_psw_image) {
            // Hidden to visible: the icon switches and the visible-password variation is set. The
            // typeface is reset to the default after every input-type change so the font stays the
            // same in both states.
            if (register_isHidePwd) {
                register_look_psw_image.setImageResource(R.drawable.baseline_visibility_off_24);
                register_input_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                register_input_password.setTypeface(Typeface.DEFAULT);
                register_isHidePwd = false;
            } else {
                register_look_psw_image.setImageResource(R.drawable.baseline_remove_red_eye_24);
                register_input_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                register_input_password.setTypeface(Typeface.DEFAULT);
                register_isHidePwd = true;
            }
        } else if (view.getId() == R.id.register_look_psw2_image) {
            // Same toggle for the confirmation field, driven by its own flag, so the two fields
            // show or hide independently.
            if (register_isHidePwd2) {
                register_look_psw2_image.setImageResource(R.drawable.baseline_visibility_off_24);
                register_input_password2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                register_input_password2.setTypeface(Typeface.DEFAULT);
                register_isHidePwd2 = false;
            } else {
                register_look_psw2_image.setImageResource(R.drawable.baseline_remove_red_eye_24);
                register_input_password2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                register_input_password2.setTypeface(Typeface.DEFAULT);
                register_isHidePwd2 = true;
            }
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, each with its own toast:
     * account, email, password and confirmation not empty, the two passwords equal, then the EULA
     * box checked.
     */
    private void registerAction() {
        if (TextUtils.isEmpty(register_input_account.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.input_username_tip));
            return;
        }
        if (TextUtils.isEmpty(register_input_email.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.input_email_tip));
            return;
        }
        if (TextUtils.isEmpty(register_input_password.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.input_password_tip));
            return;
        }
        if (TextUtils.isEmpty(register_input_password2.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.input_password2_tip));
            return;
        }
        // Equality is tested on the raw text before trimming. For example, "abc " in both fields
        // passes here and is sent as "abc".
        if (!register_input_password.getText().toString().equals(register_input_password2.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.register_passwordVerify));
            return;
        }
        if (!agree_checkbox.isChecked()) {
            SdkToastUtil.showToast(getString(R.string.register_readEULATip));
            return;
        }

        // Account, password and email are trimmed before sending. The trimmed account and password
        // are also what gets saved in the account list.
        final String accountString = register_input_account.getText().toString().trim();
        final String pwdString = register_input_password.getText().toString().trim();
        String emailString = register_input_email.getText().toString().trim();
        mmLoading = new SdkLoadingDialog.Builder(SdkRegisterActivity.this).setMessage(getString(R.string.logging_in_title)).create();
        mmLoading.show();

        INDORequest.accountRegisterWithURL("users", accountString, emailString, pwdString, new INDORequest.ResultCallBack() {
            @Override
            public void onSuccess(String response) {
                mmLoading.dismiss();
                Gson gson = new Gson();
                // Whatever the status, the parsed response replaces the shared loginResult.
                INDOPlatformService.loginResult = gson.fromJson(response, SdkLoginResult.class);
                if (INDOPlatformService.loginResult.getStatus() == 1) {
                    SdkAccountInfo accountInfo = new SdkAccountInfo();
                    accountInfo.setAccount(accountString);
                    accountInfo.setPassword(pwdString);
                    // The saved list is kept most recent first, with one entry per account. The
                    // first entry with the same account is removed and the new entry is put at
                    // index 0. For example, stored [B, A, C] and a newly registered A becomes [A,
                    // B, C].
                    List<SdkAccountInfo> list = SdkPreferencesUtils.getSelectBean(getApplicationContext(), "INDO_ACCOUNT_INFO_LIST");
                    if (list != null && list.size() > 0) {
                        for (int i=0; i<list.size(); i++) {
                            SdkAccountInfo info = list.get(i);
                            if (Objects.equals(accountString, info.getAccount())) {
                                list.remove(i);
                                break;
                            }
                        }
                        list.add(0,accountInfo);
                        SdkPreferencesUtils.saveSelectBean(getApplicationContext(),list, "INDO_ACCOUNT_INFO_LIST");
                    } else {
                        // With no stored list, or an empty one, a one-element list holding only
                        // the new account is saved.
                        SdkPreferencesUtils.saveSelectBean(getApplicationContext(), Collections.singletonList(accountInfo), "INDO_ACCOUNT_INFO_LIST");
                    }

                    // Reports account creation through both event helpers, then stores the token
                    // under "loginToken", toasts and calls the host login callback with user id
                    // and token. After that come the login events, and finally the login screen,
                    // if open, and this screen are finished.
                    SdkEventsUtil.eventAccountCreationComplete();
                    SdkTiktokEventUtil.ttRegistration();
                    SdkPreferencesUtils.saveValueWithKey("loginToken", INDOPlatformService.loginResult.getData().getAccess_token(), INDOPlatformService.mActivity);
                    SdkToastUtil.showToastSync(getString(R.string.login_success));
                    INDOPlatformService.mlogincallBack.onLoginSuccess(INDOPlatformService.loginResult.getData().getUser_id(), INDOPlatformService.loginResult.getData().getAccess_token());
                    SdkEventsUtil.eventLoginComplete();
                    SdkTiktokEventUtil.ttLogin();
                    if (SdkLoginActivity.loginActivity != null) SdkLoginActivity.loginActivity.finish();
                    finish();
                } else {
                    // A non-1 status shows the server message and keeps the screen open, so the
                    // user can correct the inputs.
                    SdkToastUtil.showToastSync(INDOPlatformService.loginResult.getMessage());
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // The loading dialog is closed before the network error toast, so a failed request
                // never leaves it on screen.
                mmLoading.dismiss();
                SdkToastUtil.showToastSync(getString(R.string.network_error));
            }
        });
    }
}

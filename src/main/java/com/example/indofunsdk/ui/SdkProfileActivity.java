/*
 * Profile screen that adds account deletion and a change-password entry to viewing and editing
 * name and email. initViews copies user id, name, username and email from
 * INDOPlatformService.loginResult into the fields and locks account and username. processClick
 * sends each tap to finishing, the delete dialog, clipboard copy, the profile update or the
 * password screen. An update stays on this screen and only refreshes loginResult. A confirmed
 * delete clears local login data, notifies the host and closes both this screen and the center
 * screen.
 */
package com.example.indofunsdk.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.indofunsdk.R;
import com.example.indofunsdk.api.INDORequest;
import com.example.indofunsdk.base.INDOPlatformService;
import com.example.indofunsdk.base.SdkBaseActivity;
import com.example.indofunsdk.callback.DeleteAccountlistener;
import com.example.indofunsdk.config.SdkDeleteAccountDialog;
import com.example.indofunsdk.config.SdkPreferencesUtils;
import com.example.indofunsdk.config.SdkToastUtil;
import com.example.indofunsdk.model.SdkDelAccount;
import com.example.indofunsdk.model.SdkUpdateProfile;
import com.google.gson.Gson;

public class SdkProfileActivity extends SdkBaseActivity {
    /**
     * Points at the instance that last ran initViews, and is reset in onDestroy only by that same
     * instance.
     */
    public static SdkProfileActivity profileActivity;
    private ImageView back_image;
    private ImageView profile_copy_image;
    private ImageView delete_image;
    private EditText profile_input_account;
    private EditText profile_input_name;
    private EditText profile_input_username;
    private EditText profile_input_email;
    private TextView profile_update_button;
    private TextView profile_changepwd_button;
    /**
     * Hold the most recent parsed responses of the update and delete requests.
     */
    private SdkUpdateProfile updateProfile;
    private SdkDelAccount delAccount;

    @Override
    public int getLayoutId() {
        return R.layout.profile;
    }

    @Override
    public void initViews() {
        profileActivity = SdkProfileActivity.this;
        back_image = findViewById(R.id.back_image);
        delete_image = findViewById(R.id.delete_image);
        profile_copy_image = findViewById(R.id.profile_copy_image);
        profile_input_account = findViewById(R.id.profile_input_account);
        profile_input_name = findViewById(R.id.profile_input_name);
        profile_input_username = findViewById(R.id.profile_input_username);
        profile_input_email = findViewById(R.id.profile_input_email);
        profile_update_button = findViewById(R.id.profile_update_button);
        profile_changepwd_button = findViewById(R.id.profile_changepwd_button);
        try {
            // With no login result or data, the fields keep their layout contents. A
            // SecurityException during the reads is caught, and setup goes on with the focus and
            // input-type lines.
            if (INDOPlatformService.loginResult != null && INDOPlatformService.loginResult.getData() != null) {
                profile_input_account.setText(INDOPlatformService.loginResult.getData().getUser_id());
                profile_input_name.setText(INDOPlatformService.loginResult.getData().getName());
                profile_input_username.setText(INDOPlatformService.loginResult.getData().getUsername());
                profile_input_email.setText(INDOPlatformService.loginResult.getData().getEmail());
            }
        } catch (SecurityException ignored) {}
        // Making account and username unfocusable leaves name and email as the only editable
        // fields, which matches what clickUpdateProfileAction reads.
        profile_input_account.setFocusable(false);
        profile_input_username.setFocusable(false);
        // Plain text class with no multi-line flag, so all four fields are single-line.
        profile_input_account.setInputType(InputType.TYPE_CLASS_TEXT);
        profile_input_name.setInputType(InputType.TYPE_CLASS_TEXT);
        profile_input_username.setInputType(InputType.TYPE_CLASS_TEXT);
        profile_input_email.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void initListener() {
        setOnClick(back_image);
        setOnClick(delete_image);
        setOnClick(profile_copy_image);
        // The four input fields get click registration, yet processClick tests none of their ids,
        // so taps on them fall through with no effect.
        setOnClick(profile_input_account);
        setOnClick(profile_input_name);
        setOnClick(profile_input_username);
        setOnClick(profile_input_email);
        setOnClick(profile_update_button);
        setOnClick(profile_changepwd_button);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's reference when an older instance is
        // destroyed later.
        if (profileActivity == this) profileActivity = null;
    }

    @Override
    public void processClick(View view) {
        if (view.getId() == R.id.back_image) {
            finish();
        } else if (view.getId() == R.id.delete_image) {
            clickDeleteAccount();
        } else if (view.getId() == R.id.profile_copy_image) {
            // The clip holds the account field's text under the label "label". The success toast's
            // string is read through INDOPlatformService.mActivity.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", profile_input_account.getText().toString());
            clipboard.setPrimaryClip(clip);
            SdkToastUtil.showToast(INDOPlatformService.mActivity.getString(R.string.copy_successful));
        } else if (view.getId() == R.id.profile_update_button) {
            clickUpdateProfileAction();
        } else if (view.getId() == R.id.profile_changepwd_button) {
            // The password screen is started from INDOPlatformService.mActivity rather than from
            // this activity, while this profile screen stays open.
            Intent intent = new Intent(INDOPlatformService.mActivity, SdkChangePwdActivity.class);
            INDOPlatformService.mActivity.startActivity(intent);
        }
    }

    private void clickDeleteAccount() {
        // The dialog gets this activity and the current username. Only its deleteaccountsuccess
        // callback triggers the request to "users/me".
        new SdkDeleteAccountDialog(SdkProfileActivity.this,profile_input_username.getText().toString(), new DeleteAccountlistener() {
            @Override
            public void deleteaccountsuccess() {
                INDORequest.deleteAccountWithURL("users/me", new INDORequest.ResultCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        delAccount = gson.fromJson(response, SdkDelAccount.class);
                        // Status 1 is a completed deletion. Local login data is cleared before the
                        // host's logout callback gets true; the center screen is then finished if
                        // open, and this one last. Other statuses show the server message and keep
                        // the screen.
                        if (delAccount.getStatus() == 1) {
                            SdkPreferencesUtils.logoutClearData(INDOPlatformService.mActivity);
                            SdkToastUtil.showToastSync(getString(R.string.delete_successful));
                            INDOPlatformService.mlogoutcallBack.onLogoutSuccess(true);
                            if (SdkCenterActivity.centerActivity != null) SdkCenterActivity.centerActivity.finish();
                            finish();
                        } else {
                            SdkToastUtil.showToastSync(delAccount.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // Transport failures show the generic network error and change no state.
                        SdkToastUtil.showToastSync(getString(R.string.network_error));
                    }
                });
            }
        }).show();
    }

    private void clickUpdateProfileAction() {
        // The click-time values are captured, so what gets written into loginResult matches what
        // was sent, whatever the fields hold when the response arrives.
        String name = profile_input_name.getText().toString();
        String email = profile_input_email.getText().toString();
        INDORequest.updateProfileWithURL("users/me", name, email, new INDORequest.ResultCallBack() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                updateProfile = gson.fromJson(response, SdkUpdateProfile.class);
                // Unlike SdkProfile, success does not finish the screen. It updates name and email
                // in the shared loginResult and shows the server message, which the failure branch
                // also shows.
                if (updateProfile.getStatus() == 1) {
                    INDOPlatformService.loginResult.getData().setName(name);
                    INDOPlatformService.loginResult.getData().setEmail(email);
                    SdkToastUtil.showToastSync(updateProfile.getMessage());
                } else {
                    SdkToastUtil.showToastSync(updateProfile.getMessage());
                }
            }

            @Override
            public void onFailure(Exception exception) {
                SdkToastUtil.showToastSync(getString(R.string.network_error));
            }
        });
    }
}

/*
 * Lets a logged-in player change their password through three fields, one each for the current
 * password, the new one and its confirmation, each with its own show/hide toggle. processClick
 * dispatches clicks by view id, and the submit button runs changePasswordAction. That method
 * validates the fields locally, then sends the current and new password through INDORequest. On a
 * status of 1 the player is logged out and this screen and any open profile and centre screens are
 * closed. Any other result only shows the server's message.
 */
package com.example.indofunsdk.ui;

import android.graphics.Typeface;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.indofunsdk.R;
import com.example.indofunsdk.api.INDORequest;
import com.example.indofunsdk.base.INDOPlatformService;
import com.example.indofunsdk.base.SdkBaseActivity;
import com.example.indofunsdk.config.SdkPreferencesUtils;
import com.example.indofunsdk.config.SdkToastUtil;
import com.example.indofunsdk.model.SdkChangePassword;
import com.google.gson.Gson;

public class SdkChangePwdActivity extends SdkBaseActivity {

    private ImageView  back_image;
    private ImageView  change_look_psw_image;
    private ImageView change_look_psw1_image;
    private ImageView change_look_psw2_image;
    private EditText change_input_password;
    private EditText change_input_password1;
    private EditText change_input_password2;
    private TextView change_submit_button;

    /**
     * One flag per field. True means the text is masked, and the next tap on that field's eye icon
     * reveals it.
     */
    private boolean   isHide_pwd = true;
    private boolean   isHide_pwd1 = true;
    private boolean   isHide_pwd2 = true;

    /**
     * Holds the last parsed server reply and is replaced on each successful response.
     */
    private SdkChangePassword changePassword;

    @Override
    public int getLayoutId() {
        return R.layout.change_password;
    }

    @Override
    public void initViews() {


        back_image  =findViewById(R.id.back_image);

        change_look_psw_image = findViewById(R.id.change_look_psw_image);
        change_look_psw1_image = findViewById(R.id.change_look_psw1_image);
        change_look_psw2_image = findViewById(R.id.change_look_psw2_image);
        change_input_password = findViewById(R.id.change_input_password);
        change_input_password1 = findViewById(R.id.change_input_password1);
        change_input_password2 = findViewById(R.id.change_input_password2);
        change_submit_button = findViewById(R.id.change_submit_button);

        // setInputType with a password variation can switch the field to a monospace font. That is
        // why the default typeface is set here and set again after every toggle.
        change_input_password.setTypeface(Typeface.DEFAULT);
        change_input_password1.setTypeface(Typeface.DEFAULT);
        change_input_password2.setTypeface(Typeface.DEFAULT);
        // Autofill exists only from API 26. On those versions this excludes the whole window,
        // password fields included, from autofill.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

    }

    @Override
    public void initListener() {

        setOnClick(back_image);
        setOnClick(change_look_psw_image);
        setOnClick(change_look_psw1_image);
        setOnClick(change_look_psw2_image);
        setOnClick(change_submit_button);

    }

    @Override
    public void processClick(View v) {

        if(v.getId() == R.id.back_image) {
            finish();
        }else if(v.getId() == R.id.change_look_psw_image){

            // Going from masked to visible, the icon changes to the crossed-out eye and the input
            // type gains the visible-password variation. The else branch restores the masked type
            // and the plain eye icon. The second and third toggles repeat this for their own field
            // and flag.
            if(isHide_pwd){
                change_look_psw_image.setImageResource(R.drawable.baseline_visibility_off_24);
                change_input_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        |InputType.TYPE_TEXT_VARIATION_PASSWORD);
                change_input_password.setTypeface(Typeface.DEFAULT);
                isHide_pwd = false;

            }else {

                change_look_psw_image.setImageResource(R.drawable.baseline_remove_red_eye_24);
                change_input_password.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                change_input_password.setTypeface(Typeface.DEFAULT);
                isHide_pwd = true;

            }

        }else if(v.getId() == R.id.change_look_psw1_image){

            if(isHide_pwd1){
                change_look_psw1_image.setImageResource(R.drawable.baseline_visibility_off_24);
                change_input_password1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        |InputType.TYPE_TEXT_VARIATION_PASSWORD);
                change_input_password1.setTypeface(Typeface.DEFAULT);
                isHide_pwd1 = false;

            }else {

                change_look_psw1_image.setImageResource(R.drawable.baseline_remove_red_eye_24);
                change_input_password1.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                change_input_password1.setTypeface(Typeface.DEFAULT);
                isHide_pwd1 = true;

            }

        }else if(v.getId() == R.id.change_look_psw2_image){
            if(isHide_pwd2){
                change_look_psw2_image.setImageResource(R.drawable.baseline_visibility_off_24);
                change_input_password2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        |InputType.TYPE_TEXT_VARIATION_PASSWORD);
                change_input_password2.setTypeface(Typeface.DEFAULT);
                isHide_pwd2 = false;

            }else {

                change_look_psw2_image.setImageResource(R.drawable.baseline_remove_red_eye_24);
                change_input_password2.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                change_input_password2.setTypeface(Typeface.DEFAULT);
                isHide_pwd2 = true;

            }
        }else if(v.getId() == R.id.change_submit_button){

            changePasswordAction();

        }
    }

    private void changePasswordAction(){

        // The checks run in order: current, new, confirmation, then match. The first failure shows
        // its toast and returns without sending a request. For example, new "abc1" with
        // confirmation "abc2" passes all three empty checks and stops at the mismatch toast.
        if (TextUtils.isEmpty(change_input_password.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.currentPassword));
            return;
        }

        if (TextUtils.isEmpty(change_input_password1.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.newPassword));
            return;
        }

        if (TextUtils.isEmpty(change_input_password2.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.newPassword2));
            return;
        }

        if(!change_input_password1.getText().toString().equals(change_input_password2.getText().toString())){
            SdkToastUtil.showToast(getString(R.string.register_passwordVerify));
            return;
        }

        // Only the current and the new password are sent. The confirmation field serves the local
        // match check alone.
        INDORequest.updatePasswordWithURL("users/me", change_input_password.getText().toString(),
                change_input_password1.getText().toString(), new INDORequest.ResultCallBack() {

                    @Override
                    public void onSuccess(String result) {

                        Gson gson = new Gson();
                        // The raw response text is parsed with Gson into SdkChangePassword, whose
                        // status and message drive the branches below.
                        changePassword = gson.fromJson(result,SdkChangePassword.class);

                        // A status of 1 is treated as success. Any other value keeps the screen
                        // open and only shows the server message.
                        if(changePassword.getStatus() == 1){

                            // On success the stored login data is cleared and the logout is
                            // reported to the host before any screen is closed.
                            SdkPreferencesUtils.logoutClearData(INDOPlatformService.mActivity);
                            INDOPlatformService.mlogoutcallBack.onLogoutSuccess(true);
                            SdkChangePwdActivity.this.finish();
                            // The profile and centre screens are closed where they were opened;
                            // the list-style centre opens this screen without them.
                            if (SdkProfileActivity.profileActivity != null) SdkProfileActivity.profileActivity.finish();
                            if (SdkCenterActivity.centerActivity != null) SdkCenterActivity.centerActivity.finish();

                            // The message is shown after the screens are finished. showToastSync
                            // is used in both branches and in onFailure, all inside the request
                            // callback.
                            SdkToastUtil.showToastSync(changePassword.getMessage());

                        }else {
                            SdkToastUtil.showToastSync(changePassword.getMessage());
                        }

                    }

                    // A network failure shows the network error.
                    @Override
                    public void onFailure(Exception e) {
                        SdkToastUtil.showToastSync(getString(R.string.network_error));
                    }
                });

    }
}

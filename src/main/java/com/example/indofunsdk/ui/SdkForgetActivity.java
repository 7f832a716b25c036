/*
 * Sends a password-reset request for the e-mail the player types, then shows the server's reply as
 * a toast. The back image closes the screen. The submit button runs forgetPasswordAction, which
 * checks only that the field is not empty before calling INDORequest.
 */
package com.example.indofunsdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.indofunsdk.R;
import com.example.indofunsdk.api.INDORequest;
import com.example.indofunsdk.base.SdkBaseActivity;
import com.example.indofunsdk.config.SdkToastUtil;
import com.example.indofunsdk.model.SdkForgetPassword;
import com.google.gson.Gson;

public class SdkForgetActivity extends SdkBaseActivity {

    private ImageView back_image;
    private TextView submit_button;
    private EditText email;
    /**
     * Holds the last parsed reply and is overwritten by each successful response.
     */
    private SdkForgetPassword forgetPassword;

    @Override
    public int getLayoutId() {
        return R.layout.forget;
    }

    @Override
    public void initViews() {
        back_image = findViewById(R.id.back_image);
        submit_button = findViewById(R.id.submit_button);
        email  = findViewById(R.id.input_email);
    }

    @Override
    public void initListener() {

        setOnClick(back_image);
        setOnClick(submit_button);
    }

    @Override
    public void processClick(View v) {

        if(v.getId() == R.id.back_image){
            finish();
        }else  if(v.getId() == R.id.submit_button) {
            forgetPasswordAction();
        }

    }



    private void forgetPasswordAction(){
        // An empty field shows the e-mail prompt and sends nothing. Any other text, well formed or
        // not, is sent as typed.
        if (TextUtils.isEmpty(email.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.input_email_tip));
            return;
        }
        INDORequest.forgetPasswordWithURL("users/forgot-password", email.getText().toString(), new INDORequest.ResultCallBack() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                forgetPassword = gson.fromJson(result,SdkForgetPassword.class);
                // Both branches show the server's message, so status 1 and any other status look
                // the same to the player, and the screen stays open either way.
                if(forgetPassword.getStatus() == 1){
                    SdkToastUtil.showToastSync(forgetPassword.getMessage());
                }else {
                    SdkToastUtil.showToastSync(forgetPassword.getMessage());
                }
            }

            // A failure shows the network error and keeps the screen open.
            @Override
            public void onFailure(Exception e) {
                SdkToastUtil.showToastSync(getString(R.string.network_error));
            }
        });

    }

}

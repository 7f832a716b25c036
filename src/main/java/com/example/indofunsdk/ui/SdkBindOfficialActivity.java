/*
 * Form that binds an email or user name and a password as the official account of the signed-in
 * user. The eye icon switches the password field between hidden and visible, and link_isHidePwd
 * tracks which state is current. The link button checks both fields locally, then sends them with
 * INDORequest.linkOfficialAccount to users/me/bind-official.
 */
package com.example.indofunsdk.ui;

import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.indofunsdk.R;
import com.example.indofunsdk.api.INDORequest;
import com.example.indofunsdk.base.SdkBaseActivity;
import com.example.indofunsdk.config.SdkToastUtil;
import com.example.indofunsdk.model.SdkBindOfficial;
import com.google.gson.Gson;

public class SdkBindOfficialActivity extends SdkBaseActivity {

    private ImageView back_image;
    private EditText link_input_email;
    private EditText link_input_password;
    private ImageView link_look_psw_image;
    private TextView link_button;

    private SdkBindOfficial bindOfficial;
    private boolean link_isHidePwd = true;//默认密码是隐藏的

    @Override
    public int getLayoutId() {
        return R.layout.bind_official;
    }

    @Override
    public void initViews() {

        back_image = findViewById(R.id.link_back_image);
        link_input_email = findViewById(R.id.link_input_email);
        link_input_password = findViewById(R.id.link_input_password);
        link_look_psw_image = findViewById(R.id.link_look_psw_image);
        link_button = findViewById(R.id.link_button);

        // Password input types can switch the field to a monospace font, so the default typeface
        // is set here and again after each toggle to keep both states looking the same.
        link_input_password.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void initListener() {
        setOnClick(back_image);
        setOnClick(link_button);
        setOnClick(link_look_psw_image);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.link_button) {
            link_official_Action();
        } else if (v.getId() == R.id.link_back_image) {
            finish();
        } else if (v.getId() == R.id.link_look_psw_image) {
            if (link_isHidePwd) {// 当前密码是隐藏的 将其修改为可见
                link_look_psw_image.setImageResource(R.drawable.baseline_visibility_off_24);
                // The icon, input type and flag change together, so the next tap runs exactly the
                // opposite branch.
                link_input_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                link_input_password.setTypeface(Typeface.DEFAULT);
                link_isHidePwd = false;
            } else {// 密码可见 将其隐藏
                link_look_psw_image.setImageResource(R.drawable.baseline_remove_red_eye_24);
                link_input_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                link_input_password.setTypeface(Typeface.DEFAULT);
                link_isHidePwd = true;
            }
        }
    }

    private void link_official_Action() {
        String email = link_input_email.getText().toString().trim();
        String pwd = link_input_password.getText().toString().trim();

        // Email is checked before password, so with both fields empty only the email tip is shown;
        // either empty field stops before any request is sent.
        if (email.isEmpty()) {
            SdkToastUtil.showToast(getString(R.string.input_email_or_name_tip));
            return;
        }

        if (pwd.isEmpty()) {
            SdkToastUtil.showToast(getString(R.string.input_password_tip));
            return;
        }

        // The server path is fixed, and only the trimmed email and password are sent with it.
        INDORequest.linkOfficialAccount("users/me/bind-official",email,pwd, new INDORequest.ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The server message is shown; the screen closes only on status 1, and on a
                // refusal or a failure it stays open for another try.
                bindOfficial = gson.fromJson(result,SdkBindOfficial.class);

                SdkToastUtil.showToastSync(bindOfficial.getMessage());
                if (bindOfficial.getStatus() == 1) finish();
            }

            @Override
            public void onFailure(Exception e) {
                SdkToastUtil.showToastSync(getString(R.string.network_error));
            }
        });

    }
}

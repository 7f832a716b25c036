/*
 * Shows the account centre, a screen whose buttons open the profile, account binding, event page
 * and support page, log the player out, or close the screen. processClick dispatches on the
 * clicked view's id. Each screen it opens is started through INDOPlatformService.mActivity rather
 * than this activity, and the two web pages read their URLs from INDOPlatformService.initResult.
 * The static centerActivity reference lets the password-change screen close this one, and
 * onDestroy releases it.
 */
package com.example.indofunsdk.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.indofunsdk.R;
import com.example.indofunsdk.base.INDOPlatformService;
import com.example.indofunsdk.base.SdkBaseActivity;
import com.example.indofunsdk.config.SdkPreferencesUtils;

public class SdkCenterActivity  extends SdkBaseActivity {

    private TextView profile_button;
    private TextView change_bind_button;
    private TextView activity_button;
    private TextView service_button;
    private TextView logout_button;
    private ImageView  close_image;
    /**
     * Set in initViews and cleared in onDestroy, so it is null whenever no centre screen is live
     * and callers must check it before use.
     */
    public static SdkCenterActivity centerActivity;

    @Override
    public int getLayoutId() {
        return R.layout.center;
    }

    @Override
    public void initViews() {

        // Stored statically so SdkChangePwdActivity can finish this screen after a password
        // change. It is cleared when this instance is destroyed.
        centerActivity = this;

        profile_button = findViewById(R.id.profile_button);
        change_bind_button = findViewById(R.id.change_bind_button);
        activity_button = findViewById(R.id.activity_button);
        service_button = findViewById(R.id.service_button);
        logout_button = findViewById(R.id.logout_button);
        close_image = findViewById(R.id.close_image);
    }

    @Override
    public void initListener() {

        setOnClick(profile_button);
        setOnClick(change_bind_button);
        setOnClick(activity_button);
        setOnClick(service_button);
        setOnClick(logout_button);
        setOnClick(close_image);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only its own reference: if a newer instance has already overwritten the field,
        // destroying the older one leaves the newer reference in place.
        if (centerActivity == this) centerActivity = null;
    }

    @Override
    public void processClick(View v) {

        if(v.getId() == R.id.profile_button){
            Intent intent = new Intent(INDOPlatformService.mActivity, SdkProfileActivity.class);
            INDOPlatformService.mActivity.startActivity(intent);
        }else if(v.getId() == R.id.activity_button){

          try {
              // Each link of initResult, its data and its game is checked, so a missing
              // initialization result opens nothing instead of throwing. A SecurityException from
              // the launch is caught, and the click then has no effect either.
              if (INDOPlatformService.initResult != null && INDOPlatformService.initResult.getData() != null && INDOPlatformService.initResult.getData().getGame() != null) {
                  String url = INDOPlatformService.initResult.getData().getGame().getGame_event_url();
                  // A missing or empty URL opens nothing.
                  if (!TextUtils.isEmpty(url)) {
                      Intent intent = new Intent(INDOPlatformService.mActivity, SdkWebviewActivity.class);
                      String center_activity = getString(R.string.center_activity);
                      intent.putExtra("url", url);
                      intent.putExtra("title", center_activity);
                      INDOPlatformService.mActivity.startActivity(intent);
                  }
              }
          }catch (SecurityException ex) {}

        }else if(v.getId() == R.id.service_button){

            try {
                if (INDOPlatformService.initResult != null && INDOPlatformService.initResult.getData() != null && INDOPlatformService.initResult.getData().getGame() != null) {
                    // Same path as the event button, but with the support URL and the service
                    // title.
                    String url = INDOPlatformService.initResult.getData().getGame().getGame_support_url();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(INDOPlatformService.mActivity, SdkWebviewActivity.class);
                        String center_service = getString(R.string.center_service);
                        intent.putExtra("url", url);
                        intent.putExtra("title", center_service);
                        INDOPlatformService.mActivity.startActivity(intent);
                    }
                }
            }catch (SecurityException ex) {}

        }else if(v.getId() == R.id.change_bind_button) {
            Intent intent = new Intent(INDOPlatformService.mActivity, SdkBindAccActivity.class);

            // The binding screen is told to show its back control and hide its close control.
            intent.putExtra("is_hide_back",false);
            intent.putExtra("is_hide_close",true);
            INDOPlatformService.mActivity.startActivity(intent);
        }else if(v.getId() == R.id.logout_button) {

            // Stored login data is cleared before the host is told of the logout, and the screen
            // closes last. mlogoutcallBack is used without a null check, so it must be set before
            // this button is pressed.
            SdkPreferencesUtils.logoutClearData(INDOPlatformService.mActivity);
            INDOPlatformService.mlogoutcallBack.onLogoutSuccess(true);
            finish();

        }else if(v.getId() == R.id.close_image){
            finish();
        }

    }
}

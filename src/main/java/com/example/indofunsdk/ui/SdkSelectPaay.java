/*
 * Shows a three-way choice. processClick acts on the two pay buttons and then finishes for any of
 * the three, so the screen closes whichever was tapped.
 */
package com.example.indofunsdk.ui;

import android.content.Intent;
import android.view.View;

import com.example.indofunsdk.R;
import com.example.indofunsdk.base.INDOPlatformService;
import com.example.indofunsdk.base.SdkBaseActivity;

/**
 * The choice between a Play purchase of extra "product_id" and the page at extra "feedback_url";
 * either choice closes it.
 */
public class SdkSelectPaay extends SdkBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.select_pay;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListener() {
        // Only these three views are wired; a click anywhere else never reaches processClick.
        setOnClick(findViewById(R.id.select_pay_google));
        setOnClick(findViewById(R.id.select_pay_web));
        setOnClick(findViewById(R.id.select_pay_close));
    }

    @Override
    public void processClick(View view) {
        if (view.getId() == R.id.select_pay_google) {
            INDOPlatformService.placeAnOr_derAction(getIntent().getStringExtra("product_id"));
        } else if (view.getId() == R.id.select_pay_web) {
            // Started from INDOPlatformService.mActivity, not from this screen, which finishes
            // right after. The web page therefore opens over the activity the SDK holds.
            Intent intent = new Intent(INDOPlatformService.mActivity, SdkWebviewActivity.class);
            intent.putExtra("url", getIntent().getStringExtra("feedback_url"));
            intent.putExtra("title", getString(R.string.pybinment));
            INDOPlatformService.mActivity.startActivity(intent);
        }
        finish();
    }
}

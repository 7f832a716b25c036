package com.example.indofunsdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Every SDK screen: sets getLayoutId()'s layout, then initViews() and initListener(); views passed
 * to setOnClick send their clicks to processClick.
 */
public abstract class SdkBaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes before initViews so views resolve, and initViews comes before
        // initListener, which uses fields initViews set.
        setContentView(getLayoutId());
        initViews();
        initListener();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListener();

    public abstract void processClick(View view);

    public void setOnClick(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One listener serves every registered view; processClick tells them apart by id.
        processClick(view);
    }
}

/*
 * Loads one page chosen by the caller's intent and closes when its back image is tapped.
 */
package com.example.indofunsdk.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.indofunsdk.R;
import com.example.indofunsdk.base.SdkBaseActivity;

/**
 * Shows the page at extra "url" under the title in extra "title", with JavaScript on.
 */
public class SdkWebviewActivity extends SdkBaseActivity {

    private ImageView back_image;

    @Override
    public int getLayoutId() {
        return R.layout.webview;
    }

    @Override
    public void initViews() {
        // Stored in a field because SdkBaseActivity calls initViews before initListener, which
        // needs this view already found.
        back_image = findViewById(R.id.webview_back_image);
        TextView title = findViewById(R.id.webview_title);
        title.setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void initListener() {
        setOnClick(back_image);
    }

    @Override
    public void processClick(View view) {
        if (view.getId() == R.id.webview_back_image) {
            finish();
        }
    }
}

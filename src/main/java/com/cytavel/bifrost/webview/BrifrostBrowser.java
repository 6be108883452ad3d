/*
 * Activity that shows one H5 URL in a BifrostWebView. The URL is the "url" string inside the
 * "extra" bundle of the launching intent; without it the activity finishes before any layout is
 * set. A hiddenNavBar=1 query parameter hides the title bar, and a back press the web view cannot
 * handle finishes the activity.
 */
package com.cytavel.bifrost.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hello.pet.R;
import com.cytavel.bifrost.utils.NetUtils;

import java.util.HashMap;

/**
 * H5打开入口
 */
public class BrifrostBrowser extends Activity {

    String loadUrl;

    BifrostWebView webView;
    Bundle extraData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        extraData = intent.getBundleExtra("extra");
        String url = "";
        if (extraData != null)
            url = extraData.getString("url", "");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(R.layout.cytavel_bifrost_browser);
        webView = findViewById(R.id.bifrost_webview);
        webView.loadUrl(url);
        // initView parses this field, so it must be set before initView runs.
        loadUrl = url;
        initView();

        webView.setCallbacks(new BifrostWebView.BifrostWebViewCallbacks() {
            @Override
            public void onLoadingProgress(int progress) {

            }

            @Override
            public void onInitReady(boolean isReady) {

            }

            @Override
            public void onBackPressed() {
                finish();
            }
        });
    }

    /**
     * Parse errors are swallowed and the bar stays visible; so does a missing key or any value
     * other than "1".
     */
    private void initView() {
        try {
            HashMap<String, String> urlParams = NetUtils.INSTANCE.getUrlParams(loadUrl);
            String ret = urlParams.get("hiddenNavBar");
            if (ret != null) {
                if (ret.equals("1")) {
                    webView.showTitleBar(false);
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }
}

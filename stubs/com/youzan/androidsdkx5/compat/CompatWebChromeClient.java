/* Stand-in for the Youzan shop SDK (not served): chrome client that reports full-screen video. */
package com.youzan.androidsdkx5.compat;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * After the superclass call, reports full-screen video shown (true) or hidden (false) to the
 * config's callback.
 */
public class CompatWebChromeClient extends WebChromeClient {
    private final WebChromeClientConfig config;

    public CompatWebChromeClient(WebChromeClientConfig config) { this.config = config; }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        if (config != null && config.videoCallback != null) config.videoCallback.onVideoCallback(true);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (config != null && config.videoCallback != null) config.videoCallback.onVideoCallback(false);
    }
}

/* Stand-in for the Youzan shop SDK (not served): chrome client settings. */
package com.youzan.androidsdkx5.compat;

public class WebChromeClientConfig {
    final boolean fullScreenVideo;
    final VideoCallback videoCallback;

    public WebChromeClientConfig(boolean fullScreenVideo, VideoCallback videoCallback) {
        this.fullScreenVideo = fullScreenVideo;
        this.videoCallback = videoCallback;
    }
}

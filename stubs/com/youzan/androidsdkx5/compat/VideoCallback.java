/* Stand-in for the Youzan shop SDK (not served): full-screen video state. */
package com.youzan.androidsdkx5.compat;

public interface VideoCallback {
    void onVideoCallback(boolean fullScreen);
}

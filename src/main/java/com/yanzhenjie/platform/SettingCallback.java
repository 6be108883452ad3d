package com.yanzhenjie.platform;

/** Called when the user comes back from the app's settings page. */
public interface SettingCallback {
    void onAction();
}

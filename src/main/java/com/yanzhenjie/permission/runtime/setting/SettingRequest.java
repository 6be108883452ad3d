package com.yanzhenjie.permission.runtime.setting;

import com.yanzhenjie.permission.Setting;

/** Opens the app's system settings page and reports when the user comes back. */
public interface SettingRequest {
    SettingRequest onComeback(Setting.Action comeback);

    void start();

    void start(int requestCode);
}

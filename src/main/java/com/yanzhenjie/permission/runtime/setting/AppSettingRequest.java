package com.yanzhenjie.permission.runtime.setting;

import android.content.Context;

import com.yanzhenjie.permission.PermissionActivity;
import com.yanzhenjie.permission.Setting;

/** Opens the app's details page in system settings; the comeback action runs on return. */
public class AppSettingRequest implements SettingRequest {
    private final Context context;
    private Setting.Action comeback;

    public AppSettingRequest(Context context) {
        this.context = context;
    }

    @Override
    public SettingRequest onComeback(Setting.Action comeback) {
        this.comeback = comeback;
        return this;
    }

    @Override
    public void start() {
        start(-1);
    }

    @Override
    public void start(int requestCode) {
        PermissionActivity.openSetting(context, new PermissionActivity.RequestListener() {
            @Override
            public void onRequestCallback() {
                if (comeback != null) comeback.onAction();
            }
        });
    }
}

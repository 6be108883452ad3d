package com.yanzhenjie.permission.runtime;

import android.content.Context;

import com.yanzhenjie.permission.runtime.setting.SettingRequest;

/** Builds runtime permission requests and settings-page requests for one context. */
public class Runtime {
    private final Context context;

    public Runtime(Context context) {
        this.context = context;
    }

    public PermissionRequest permission(String... permissions) {
        return new RuntimeRequest(context).permission(permissions);
    }

    public PermissionRequest permission(String[]... groups) {
        return new RuntimeRequest(context).permission(groups);
    }

    public SettingRequest setting() {
        return new com.yanzhenjie.permission.runtime.setting.AppSettingRequest(context);
    }
}

package com.yanzhenjie.platform;

import android.content.Context;

import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * Result of a PlatformPermission request. On denial both onDenied forms are called; missing
 * lists the requested permissions that were not denied.
 */
public abstract class PlatformPermissionCallback {

    public abstract void onGranted(List<String> grantedList);

    public void onDenied(List<String> deniedList, List<String> missing) {
    }

    public void onDenied(boolean isAlways, List<String> deniedList, List<String> missing) {
    }

    public void beforeRationaleExec(Context context, List<String> rationaleList, RequestExecutor executor) {
    }
}

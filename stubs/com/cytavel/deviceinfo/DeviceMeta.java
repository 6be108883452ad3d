// Stand-in for the device-info SDK's DeviceMeta (not served): the app's version and the OS version.
package com.cytavel.deviceinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class DeviceMeta {
    private final Context context;

    private DeviceMeta(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceMeta getInstance(Context context) {
        return new DeviceMeta(context);
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}

package com.cytavel.userbundle.business.versionupdate.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.yanzhenjie.permission.AndPermission;

public class PetPermissionUtils {
    private PetPermissionUtils() {
    }

    /** Whether the APK may be written to the public Downloads folder (no permission needed from Android 10). */
    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || AndPermission.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}

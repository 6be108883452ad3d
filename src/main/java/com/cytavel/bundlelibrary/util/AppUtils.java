/*
 * Reads app identity strings: the distribution channel, a user agent fragment built from the
 * version and manifest meta-data, a cleaned version name and the app label, plus a numeric version
 * comparison. The user agent and version name are cached in static volatile fields. Both getters
 * synchronize on the class, and getUserAgent calls getVersionName while holding that same
 * reentrant lock.
 */
package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.publicbundle.utils.VersionUtils;
import com.meituan.android.walle.WalleChannelReader;

public class AppUtils {

    private static volatile String cachedUserAgent = "";
    private static volatile String cachedVersionName = "";

    public static String getChannel(Context context) {
        // Falls back to VersionUtils when Walle returns null or an empty channel.
        String channel = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            return VersionUtils.getChannel(context);
        }
        return channel;
    }

    public static String getUserAgent(Context context) {
        synchronized (AppUtils.class) {
            // Built only while the cache is empty. The result always begins with a fixed prefix,
            // so it is built once per process.
            if (TextUtils.isEmpty(cachedUserAgent)) {
                String dynamicValue = MetaDataUtils.getMetaDataInApp("USER_AGENT_KEY");
                cachedUserAgent = "; app=easybike; " +
                        "version=" + AppUtils.getVersionName(context)
                        + ((dynamicValue == null || "null".equals(dynamicValue)) ? "" : dynamicValue);
                String appKey = MetaDataUtils.getMetaDataInApp("USER_AGENT_APP_KEY");
                if (appKey == null || TextUtils.equals("null", appKey)) {
                    // With no app key meta-data, the last package name segment becomes the key.
                    // For example, com.example.petapp gives petapp, so version 2.1.0 yields ";
                    // app=petapp; version=2.1.0", with every occurrence of easybike replaced.
                    String appId = com.blankj.utilcode.util.AppUtils.getAppPackageName();
                    String[] ss = appId.split("\\.");
                    appKey = ss[ss.length - 1];
                    if (!TextUtils.equals(appKey, "easybike")) {
                        cachedUserAgent = cachedUserAgent.replace("easybike", appKey);
                    }
                } else {
                    if (!TextUtils.equals(appKey, "easybike")) {
                        cachedUserAgent = cachedUserAgent.replace("easybike", appKey);
                    }
                }
            }
            return cachedUserAgent;
        }
    }

    /**
     * @return 0 : 两个版本相同 1 : oldVersion 比 currentVersion 新 -1 ：currentVersion 比 oldVersion 新
     */
    public static int compareVersion(String oldVersion, String currentVersion) {
        if (oldVersion.equals(currentVersion)) {
            return 0;
        }
        String[] versionArr1 = oldVersion.split("\\.");
        String[] versionArr2 = currentVersion.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArr1.length, versionArr2.length);// 取最小长度值
        int diff = 0;
        // Stops at the first segment that differs and leaves its difference in diff. Segments
        // compare as integers, so 1.10 is newer than 1.9 (10 - 9 = 1), and a non-numeric segment
        // throws NumberFormatException.
        while (idx < minLength
                && (diff = Integer.parseInt(versionArr1[idx])
                - Integer.parseInt(versionArr2[idx])) == 0) {
            ++idx;
        }
        // All shared segments are equal, so the longer version counts as newer only if one of its
        // extra segments is above zero. For example, 1.2.0 against 1.2 gives 0, but 1.2.1 against
        // 1.2 gives 1.
        if (diff == 0) {
            for (int i = idx; i < versionArr1.length; i++) {
                if (Integer.parseInt(versionArr1[i]) > 0) {
                    return 1;
                }
            }
            for (int i = idx; i < versionArr2.length; i++) {
                if (Integer.parseInt(versionArr2[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    public static String getVersionName(Context context) {
        synchronized (AppUtils.class) {
            // TextUtils treats null as empty, so a null name is looked up again on every call.
            if (!TextUtils.isEmpty(cachedVersionName)) {
                return cachedVersionName;
            }
            String versionName = VersionUtils.getVersionName(context);
            if (versionName != null) {
                // Removes the listed suffixes wherever they occur; for example, 3.4.1_uat becomes
                // 3.4.1.
                versionName = versionName.replace("_dev", "");
                versionName = versionName.replace("_uat", "");
                versionName = versionName.replace("_vuat", "");
                versionName = versionName.replace("_fat", "");
            }
            cachedVersionName = versionName;
            return versionName;
        }
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            int labelRes = info.applicationInfo.labelRes;
            // Resolves this package's label resource; an unknown package falls through to the
            // empty string below.
            return EmptyUtils.nullToEmpty(context.getResources().getString(labelRes));
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

}

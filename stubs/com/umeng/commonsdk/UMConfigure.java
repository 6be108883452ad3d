package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the UMeng common SDK's configure entry. The served com.umeng.umsdk:common jar fails
 * bytecode verification under the Robolectric host ("Expecting a stackmap frame", on its start-up
 * thread), like its analytics agent (see com.umeng.analytics.MobclickAgent): init keeps the app
 * key, channel and device type the reports would carry; there is no report server to reach.
 */
public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;
    private static int deviceType;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
    }
}

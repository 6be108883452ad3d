/*
 * Stand-in for the GDT (优量汇, com.qq.e) ad SDK, not served: its start, which has nothing to
 * start here (the code reports success whatever init does).
 */
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
    }
}

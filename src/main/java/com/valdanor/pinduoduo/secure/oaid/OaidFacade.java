/*
 * Static entry points that forward to the OaidManager singleton; init starts the background fetch
 * that getOaid later reads.
 */
package com.valdanor.pinduoduo.secure.oaid;

import android.content.Context;

public class OaidFacade {

    public static String getOaid() {
        return OaidManager.getInstance().getOaid();
    }

    public static void init(Context context) {
        OaidManager.getInstance().init(context);
    }
}

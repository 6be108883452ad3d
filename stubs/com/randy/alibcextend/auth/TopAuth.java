/* Stand-in for the Alibaba Baichuan (Taobao trade/login) SDK, not served: the Taobao top-auth dialog. No Taobao
 * account service is reachable, so authorisation is refused. */
package com.randy.alibcextend.auth;

import android.app.Activity;

public class TopAuth {
    public static void showAuthDialog(Activity activity, int iconRes, String appName, String appKey, AuthCallback callback) {
        if (callback != null) callback.onError("-1", "taobao authorisation unavailable");
    }
}

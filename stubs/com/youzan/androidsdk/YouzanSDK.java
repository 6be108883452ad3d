/* Stand-in for the Youzan shop SDK (not served): init and shop login. The shop account is the
 * host user's own: login succeeds for a known user id and the shop open id is derived from it. */
package com.youzan.androidsdk;

import android.content.Context;

public class YouzanSDK {
    private static InitConfig config;
    private static YouzanToken token;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        if (initConfig != null && initConfig.getInitCallBack() != null) {
            initConfig.getInitCallBack().readyCallBack(true, "ok");
        }
    }

    public static void yzlogin(String userId, String avatar, String extra, String nickName, String gender, YzLoginCallback callback) {
        if (userId == null || userId.isEmpty()) {
            token = null;
            if (callback != null) callback.onFail("user id is empty");
            return;
        }
        token = new YouzanToken("yz" + userId, Integer.toHexString((userId + nickName).hashCode()));
        if (callback != null) callback.onSuccess(token);
    }

    public static void userLogout(Context context) {
        token = null;
    }

    public static YouzanToken getToken() { return token; }
}

/* Stand-in for the Alibaba Baichuan (Taobao trade/login) SDK, not served: Taobao account login. There is no Taobao
 * account service here: nobody is logged in, and a login attempt fails. */
package com.alibaba.alibclogin;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;

import java.util.Map;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() { return INSTANCE; }

    public boolean isLogin() { return false; }


    public void showLogin(AlibcLoginCallback callback) {
        if (callback != null) callback.onFailure(-1, "taobao login unavailable");
    }

    public void logout(AlibcLoginCallback callback) {
        if (callback != null) callback.onSuccess(null, null);
    }

    public Map<String, Object> getUserInfo() { return null; }
}

/* Stand-in for the Alibaba Baichuan (Taobao trade/login) SDK, not served: result of the Taobao top-auth dialog. */
package com.randy.alibcextend.auth;

public abstract class AuthCallback {
    public abstract void onSuccess(String accessToken, String expireTime);

    public abstract void onError(String code, String msg);
}

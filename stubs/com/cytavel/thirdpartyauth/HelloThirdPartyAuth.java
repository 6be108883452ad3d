package com.cytavel.thirdpartyauth;

import com.cytavel.alipayauth.base.AliPayPlatform;
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform;

/**
 * Stand-in for the third-party sign-in SDK's registry (not served): hands out the one-tap login
 * platform for the carrier SDK types ("CMCC", "MOB") and the Alipay one ("ALIPAY", which refuses).
 */
public final class HelloThirdPartyAuth {
    private HelloThirdPartyAuth() {
    }

    public static Object getTargetPlatform(String type) {
        if ("CMCC".equals(type) || "MOB".equals(type)) {
            return new QuickLoginPlatform(type);
        }
        if ("ALIPAY".equals(type)) {
            return new AliPayPlatform();
        }
        return null;
    }
}

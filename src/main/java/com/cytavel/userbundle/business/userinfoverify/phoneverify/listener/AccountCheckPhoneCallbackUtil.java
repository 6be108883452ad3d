/*
 * Keeps one listener for the phone-check result in a static field, so it can be set beforehand and
 * then read or cleared elsewhere.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.listener;

import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener;

/**
 * 保存手机号校验结果的回调。
 */
public class AccountCheckPhoneCallbackUtil {
    /**
     * Public as well as static, so any code can read or replace it directly. Each set overwrites
     * the previous listener.
     */
    public static IAccountCheckPhoneListener listener;

    public static void setListener(IAccountCheckPhoneListener listener) {
        AccountCheckPhoneCallbackUtil.listener = listener;
    }

    public static void clearListener() {
        listener = null;
    }

    public static IAccountCheckPhoneListener getListener() {
        return listener;
    }
}

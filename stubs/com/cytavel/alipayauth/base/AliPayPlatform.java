/*
 * Stand-in for the third-party sign-in SDK's Alipay platform (not served): Alipay login needs the
 * Alipay app, which the host has not, so every request is refused (as AliAuthAgentGrantStatus does).
 */
package com.cytavel.alipayauth.base;

import android.content.Context;

import com.cytavel.aliauth.model.AliAuthAgentGrantStatus;
import com.cytavel.aliauth.model.entity.AliAuthResultModel;
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo;
import com.cytavel.thirdpartyauth.listener.AuthListener;

public class AliPayPlatform {
    public void startAuth(Context context, AliPayAuthInfo info, AuthListener<? super AliAuthResultModel> listener) {
        listener.onFailed(AliAuthAgentGrantStatus.STATUS_NOT_INSTALLED, "Alipay not installed");
    }
}

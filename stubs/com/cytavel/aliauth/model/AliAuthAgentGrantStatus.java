/*
 * Stand-in for the Alipay authorisation SDK (com.cytavel.aliauth wrapper over Alipay's OpenAuthTask,
 * not served): a grant needs the Alipay app, which the host has not, so every request is refused.
 */
package com.cytavel.aliauth.model;

import android.app.Activity;

import com.cytavel.aliauth.model.entity.AliAuthResultModel;
import com.cytavel.aliauth.model.entity.AuthOrderInfo;

public class AliAuthAgentGrantStatus {
    public static final String STATUS_NOT_INSTALLED = "4001";

    private final Activity activity;

    public AliAuthAgentGrantStatus(Activity activity) {
        this.activity = activity;
    }

    /** Refuses the grant: an empty order or no Alipay app. */
    public void startGrantAuthRequest(AuthOrderInfo orderInfo, IAuthGrantListener listener) {
        AliAuthResultModel result = new AliAuthResultModel();
        result.setResultStatus(STATUS_NOT_INSTALLED);
        result.setMemo(orderInfo == null || orderInfo.getOrderInfo() == null ? "empty order" : "Alipay not installed");
        if (listener != null) {
            listener.grantFail(result);
        }
    }
}

package com.dalbelio.module.pay.intf;

import android.content.Context;

/** Part of the payment SDK stand-in: the pre-order's reading and the payment's result. */
public interface IPayCallback {
    void onPreSuccess(String payloads, String errMsg);

    void onPreFailure(int code, String errMsg);

    void onPayResult(Context context, int result);
}

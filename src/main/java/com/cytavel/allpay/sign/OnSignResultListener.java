package com.cytavel.allpay.sign;

/** The one result of a sign page. */
public interface OnSignResultListener {
    void onSuccess();

    void onFail(int errorCode, String errorMsg);
}

package com.cheyaoshi.cknetworking.socketmanager;

/** Stands in for the legacy CKNetworking SDK's request callback (not served). */
public interface NetCallback<T> {
    void onSuccess(Object response);

    void onFail(int code, String msg);

    void onCancel();
}

package com.cytavel.thirdpartyauth.listener;

/** Stand-in for the third-party sign-in SDK's result callback (not served). */
public interface AuthListener<T> {
    void onSuccess(T t);

    void onFailed(String code, String errMsg);
}

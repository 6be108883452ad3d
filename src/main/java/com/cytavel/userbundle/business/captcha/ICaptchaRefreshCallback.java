package com.cytavel.userbundle.business.captcha;

/** Outcome of loading a new captcha image. */
public interface ICaptchaRefreshCallback {
    default void onSuccess() {
    }

    default void onError(int errorCode, String errorMessage) {
        onFail(errorCode, errorMessage);
    }

    default void onFail(int errorCode, String errorMessage) {
    }
}

package com.cytavel.userbundle.business.captcha;

import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;

/**
 * Outcome of CaptchaImpl.sendCode / sendCaptcha. Callers take the methods they need.
 */
public interface ICaptchaCallback {
    /** The code was sent; the captcha view (null when none was asked) can be closed. */
    default void onSuccess(ImageCaptchaLoginView captchaView) {
    }

    /** An image captcha is being asked for in this view. */
    default void onShow(ImageCaptchaLoginView captchaView) {
    }

    /** The image captcha entered was wrong. */
    default void onCaptchaImageError() {
    }

    default void onError(int errorCode, String errorMessage) {
        onFail(errorCode, errorMessage);
    }

    default void onFail(int errorCode, String errorMessage) {
    }

    /** The user closed the image captcha. */
    default void onCancel() {
    }
}

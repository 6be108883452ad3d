package com.cytavel.userbundle.business.userinfoverify.phoneverify.listener;

import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;

/** What became of an SMS-code request; each step does nothing unless overridden. */
public abstract class BaseCaptchaCallback {
    public void onSendCaptchaSuccess(ImageCaptchaLoginView captchaView) {
    }

    public void onSendCaptchaFailed(int errorCode, String message) {
    }

    public void onImageCaptchaError() {
    }

    public void onImageCaptchaRefreshed() {
    }

    public void onImageCaptchaRefreshFailed(int errorCode, String message) {
    }
}

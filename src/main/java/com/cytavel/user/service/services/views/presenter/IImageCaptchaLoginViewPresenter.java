package com.cytavel.user.service.services.views.presenter;

/** The image-captcha input view and who listens to it. */
public interface IImageCaptchaLoginViewPresenter {

    interface OnCaptchaImageListener {
        void onCaptchaClose();

        void onCaptchaRefresh();

        void onInputFinish(String content);
    }
}

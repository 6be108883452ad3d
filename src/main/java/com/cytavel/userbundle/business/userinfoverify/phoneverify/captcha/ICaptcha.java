package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha;

import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.BaseCaptchaCallback;

/** Sends an SMS code, asking for an image captcha first when the server wants one. */
public interface ICaptcha {
    void requestCaptcha(String mobile, String code, BaseCaptchaCallback callback);

    void dismissCaptcha();

    void requestImageCaptcha();
}

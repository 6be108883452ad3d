package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha;

import android.app.Activity;

import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.UserPhoneVerifyActivity;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.BaseCaptchaCallback;

/**
 * The phone check's SMS step: sends the code (through the image captcha when asked) and, once it
 * is sent, opens the page where the user types it. The image captcha's close, refresh and input
 * come back here.
 */
public class CaptchaHelper implements IImageCaptchaLoginViewPresenter.OnCaptchaImageListener {

    private final Activity activity;
    private CaptchaImpl captcha;

    public CaptchaHelper(Activity activity) {
        this.activity = activity;
        this.captcha = new CaptchaImpl(activity, this);
    }

    /** Sends the code to the phone and opens the code page once it went out. */
    public void startCheck(final String phone) {
        showCaptcha(phone, null, new BaseCaptchaCallback() {
            @Override
            public void onSendCaptchaSuccess(ImageCaptchaLoginView captchaView) {
                UserPhoneVerifyActivity.start(activity, phone);
            }
        });
    }

    public void showCaptcha(String phone, String code, BaseCaptchaCallback callback) {
        if (captcha != null) {
            captcha.requestCaptcha(phone, code, callback);
        }
    }

    @Override
    public void onCaptchaClose() {
        if (captcha != null) {
            captcha.dismissCaptcha();
        }
    }

    @Override
    public void onCaptchaRefresh() {
        if (captcha != null) {
            captcha.requestImageCaptcha();
        }
    }

    @Override
    public void onInputFinish(String content) {
        if (captcha != null) {
            captcha.retryCaptcha(content);
        }
    }

    public void release() {
        if (captcha != null) {
            captcha.release();
            captcha = null;
        }
    }
}

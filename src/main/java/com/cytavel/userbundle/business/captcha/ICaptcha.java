package com.cytavel.userbundle.business.captcha;

import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;

/** Sending an SMS code that may first need an image captcha (see CaptchaImpl). */
public interface ICaptcha {

    interface View extends LoadingView {
    }
}

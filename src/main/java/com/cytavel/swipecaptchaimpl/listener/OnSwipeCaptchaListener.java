package com.cytavel.swipecaptchaimpl.listener;

/** Result of a slider captcha: passed, or failed with a code (2000 no network, 2001 check refused, ...). */
public interface OnSwipeCaptchaListener {
    void onSuccess();

    void onFail(int code, String msg);
}

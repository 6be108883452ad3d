/*
 * Contract of the SMS-code page. Every method View declares itself has an empty or forwarding
 * default, so a page overrides only what it needs. The second group of names forwards to the
 * first: showImageCaptcha to onCaptchaImages, onCodeSendResult to onVerifyResult, startCountDown
 * to startCountdown, stopCountDown to onResendEnabled, clearInput to onClearInput and
 * showInputError to onVerifyFailed. A page that overrides the first name of a pair therefore also
 * gets calls made through the second, but not the reverse.
 */
package com.cytavel.userbundle.business.login.presenter;

import android.graphics.Bitmap;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.captcha.ICaptcha;
import com.cytavel.userbundle.business.changemobile.bindmobile.IChangeBindMobile;
import com.cytavel.userbundle.business.login.check.ILoginCheck;

/**
 * The SMS-code page: log in (or bind a mobile) with the typed code, resend it, slider and image
 * captchas, voice code.
 */
public interface VerificationCodePresenter extends BasePresenter {

    /**
     * The code page and the landing page implement this, each with the names it uses; the others
     * lead to them.
     */
    interface View extends ErrorMessageView, LoadingView, LoadingMessageView, MessageView, ICaptcha.View, ILoginCheck.View, IChangeBindMobile.View {
        default void onResendEnabled() {
        }

        default void onClearInput() {
        }

        default void onCaptchaImages(Bitmap background, Bitmap slider, int factor) {
        }

        default void onVerifyResult(boolean success, String message) {
        }

        default void startCountdown() {
        }

        default void onVerifyFailed() {
        }

        /**
         * The slider position is passed on as onCaptchaImages' factor argument.
         */
        default void showImageCaptcha(Bitmap background, Bitmap slider, int position) {
            onCaptchaImages(background, slider, position);
        }

        default void onCodeSendResult(boolean success, String message) {
            onVerifyResult(success, message);
        }

        default void startCountDown() {
            startCountdown();
        }

        default void stopCountDown() {
            onResendEnabled();
        }

        /**
         * Empty with no forwarding, like onLoginFailed: a page reacts only if it overrides them.
         */
        default void onLoginSuccess() {
        }

        default void onLoginFailed() {
        }

        default void clearInput() {
            onClearInput();
        }

        default void showInputError() {
            onVerifyFailed();
        }
    }

    void login(String verCode);

    void resendVerificationCode();

    void onCodeInputFinished(String code, String encryptUid, String helloMobile, String aliMobile, int fromType);

    void checkSwipeCaptcha(int xOffset);

    void refreshSwipeCaptcha();

    void sendVoiceCode();

    void codeNotReceived();

    void onFailed(int errCode, String msg);
}

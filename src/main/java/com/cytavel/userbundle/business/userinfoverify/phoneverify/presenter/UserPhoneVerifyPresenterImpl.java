/*
 * Drives the phone-verification screen. Building it starts a 60-second resend countdown at once.
 * The view then calls back to resend (which restarts the countdown and shows a captcha), to
 * request a voice code, or to submit the typed code. Countdown ticks fire on a one-thread
 * scheduler, but each tick is posted to a main-looper handler, so elapsedSeconds and the scheduler
 * field are only read and changed on the main thread. A successful code check notifies the
 * listener held in AccountCheckPhoneCallbackUtil and finishes the view. onDestroy stops the
 * handler and scheduler, drops the view and captcha helper, and clears that listener.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener;
import com.cytavel.userbundle.business.login.datasource.LoginService;
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.CaptchaHelper;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.datasource.CaptchaService;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.AccountCheckPhoneCallbackUtil;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api.CheckPhoneCodeAction;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UserPhoneVerifyPresenterImpl extends AbstractPresenter implements UserPhoneVerifyPresenter {

    private static final int countdownSeconds = 60;
    private String phone;
    private EasyBikeDialog dialog;
    private Handler handler = new Handler(Looper.getMainLooper());
    private ScheduledExecutorService scheduler;
    private UserPhoneVerifyPresenter.View view;
    private CaptchaHelper captchaHelper;
    private int elapsedSeconds;//已过秒数
    /**
     * Runs on the scheduler thread and only hops to the main thread. The null check there skips
     * ticks that were already posted when the countdown was stopped or the presenter destroyed.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scheduler == null) {
                        return;
                    }
                    // Trace: startCountdown shows 59 and leaves elapsedSeconds at 2. Tick k shows
                    // 59-k, so tick 59 shows 0 and leaves 61. Tick 60 then fails this test and
                    // ends the countdown, about 60 s after the start.
                    if (elapsedSeconds <= countdownSeconds) {
                        updateCountdownText();
                    } else {
                        onCountdownFinished();
                    }
                }
            });
        }
    };

    public UserPhoneVerifyPresenterImpl(Context context, UserPhoneVerifyPresenter.View view, String phone) {
        super(context, view);
        this.view = view;
        this.phone = phone;
        // The context must be an Activity here, and a BaseActivity for the casts in the countdown
        // methods. The view must already accept calls, because the countdown starts inside the
        // constructor.
        captchaHelper = new CaptchaHelper((Activity) context);
        startCountdown();
    }

    /**
     * 触发验证码弹框逻辑。
     *
     * @param phone
     */
    private void verifyCaptcha(String phone) {
        captchaHelper.showCaptcha(phone, null, null);
    }

    @Override
    public void resend() {
        // The countdown is restarted first, so the resend button is disabled and shows 59 before
        // the captcha appears.
        startCountdown();
        verifyCaptcha(phone);
    }

    @Override
    public void checkPhoneCode(String code) {
        checkPhoneCode(phone, code);
    }

    /**
     * Only one failure dialog is shown at a time. If one is still showing, the new message is
     * dropped instead of stacking a second dialog.
     */
    @Override
    public void onFailed(int resultCode, String message) {
        hideLoadingView();
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(getString(R.string.fine), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.onFailedDialogConfirm();
                        dialog.dismiss();
                    }
                });//确定
        if (dialog == null || !dialog.isShowing()) {
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * On success, this hides loading and shows a confirmation message. Failures are left to
     * ApiObserver, which is given this presenter.
     */
    @Override
    public void sendVoiceCode() {
        view.showLoading();
        UserNetClient.INSTANCE.create(LoginService.class)
                .requestVoiceVerificationCode(new VoiceVerificationCodeAction(phone))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<Object>(this) {
                    @Override
                    public void onApiSuccess(Object o) {
                        super.onApiSuccess(o);
                        view.hideLoading();
                        view.showMessage(UserPhoneVerifyPresenterImpl.this.getString(R.string.get_voice_vercode_success));
                    }
                });
    }

    /**
     * On success, the listener is told before view.finish(), so the caller hears the result before
     * the screen closes. With no listener set, the screen just finishes.
     */
    private void checkPhoneCode(String phone, String vercode) {
        view.showLoading();
        UserNetClient.INSTANCE.create(CaptchaService.class)
                .checkPhoneCode(new CheckPhoneCodeAction(phone, vercode))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onApiSuccess(Object o) {
                        super.onApiSuccess(o);
                        view.hideLoading();
                        IAccountCheckPhoneListener listener = AccountCheckPhoneCallbackUtil.getListener();
                        if (listener != null) listener.onCheckPhoneSuccess();
                        view.finish();
                    }

                    @Override
                    public void onApiFailed(int resultCode, String message) {
                        // Code 111 is handled here: loading is hidden, the server message is
                        // shown, and the screen stays open for another try. Any other code goes to
                        // the base presenter's onApiFailed.
                        if (resultCode == 111) {
                            UserPhoneVerifyPresenterImpl.this.hideLoadingView();
                            view.showMessage(message);
                        } else {
                            UserPhoneVerifyPresenterImpl.super.onApiFailed(resultCode, message);
                        }
                    }
                });
    }

    /**
     * The scheduler field is set to null, so any tick already posted returns early. The static
     * listener is cleared so that it does not outlive this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        view = null;

        if (captchaHelper != null) {
            captchaHelper.release();
            captchaHelper = null;
        }

        AccountCheckPhoneCallbackUtil.clearListener();
    }

    /**
     * The first text is set right away. The scheduled ticks then start after 1 s and repeat every
     * 1 s.
     */
    private void startCountdown() {
        elapsedSeconds = 1;
        view.setResendEnabled(false);//开始倒计时禁用重发按钮。
        scheduler = Executors.newScheduledThreadPool(1);
        updateCountdownText();
        scheduler.scheduleAtFixedRate(countdownTask, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Nothing is reset if the context is gone or the activity is finishing. Otherwise the button
     * is re-enabled and the scheduler is shut down, so no more ticks arrive.
     */
    private void onCountdownFinished() {
        if (context == null) {
            return;
        }
        if (((BaseActivity) context).isFinishing()) {
            return;
        }
        elapsedSeconds = 0;
        view.setResendEnabled(true);
        view.setResendText(getString(R.string.resend));
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    /**
     * Shows the remaining seconds, then advances the counter so the next tick shows one less. For
     * example, elapsedSeconds 1 shows "59".
     */
    private void updateCountdownText() {
        if (context == null) {
            return;
        }
        if (((BaseActivity) context).isFinishing()) {
            return;
        }
        String format = countdownSeconds - elapsedSeconds + "";
        String tips = context.getResources().getString(R.string.count_dowm, format);
        view.setResendText(tips);
        elapsedSeconds++;
    }

}

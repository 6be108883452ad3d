/*
 * Verification code entry screen: it reads the phone and optional account details from the
 * launching intent, hands them to the presenter, and passes the finished code with those details
 * on for checking. The resend button is locked behind a 60-second countdown that ticks on a
 * one-thread scheduled executor and posts each step to the main thread, where updateCountdown
 * relabels the button and stopCountdown finally re-enables it. It also caches a no-captcha URL
 * from the config center. Page view, resend click, code exposure and page exit events are sent,
 * each in its own try, so a tracking failure is ignored.
 */
package com.cytavel.userbundle.business.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.component.cache.HelloCache;
import com.cytavel.component.cache.contract.HelloCacheDataSpace;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter;
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenter;
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenterImpl;
import com.cytavel.userbundle.pet.view.VerificationInputEditTextGroup;
import com.cytavel.userbundle.utils.UserUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VerificationCodeActivity extends BaseActivity implements IInputEditTextGroupPresenter.OnInputFinishedListener, VerificationCodePresenter.View {
    ImageView backIcon;
    TextView resendText;
    TextView phoneInfoText;
    VerificationInputEditTextGroup codeInputGroup;
    private VerificationCodePresenter presenter;
    /**
     * Tick count starting at 1; the label shows RESEND_INTERVAL minus this value, and
     * stopCountdown resets it to 0.
     */
    private int countdown;
    /**
     * Bound to the main looper so steps posted from the executor thread change views on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScheduledExecutorService countdownExecutor;
    private static final int RESEND_INTERVAL = 60;

    private String phone;
    private String encryptUid;
    private String helloMobile;
    private String aliMobile;
    private int fromSource;

    private static final String ENTER_CODE_EVENT = "usr_enter_sms_code";
    private static final String RESEND_EVENT = "usr_resend";
    private static final String NO_CODE_EVENT = "usr_without_code";
    private static final String VOICE_CODE_EVENT = "usr_voice_code";

    /**
     * 启动验证码页面
     * @param context 启动上下文
     * @param phone 手机号
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    public static void startWithSource(Context context, String phone, int from) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Extras that the shorter starters leave out read back as null, and "from" reads back as 0.
     */
    public static void startWithAccount(Context context, String phone, String encryptUid,
                                          String helloMobile, String aliMobile, int from) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("helloMobile", helloMobile);
        intent.putExtra("encryptUid", encryptUid);
        intent.putExtra("aliMobile", aliMobile);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the executor thread. It only checks the count and posts, so every view
            // change happens on the main thread, and once the count passes RESEND_INTERVAL it
            // posts stopCountdown instead.
            if (countdown <= RESEND_INTERVAL) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCountdown();
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopCountdown();
                    }
                });
            }
        }
    };

    @Override
    protected void init() {
        super.init();
        // Views are looked up first because the listener, label and countdown below use them; the
        // page view event is also sent from there.
        initViews();
        
        UserUtils.registerActivity(this, "verification_code");
        
        this.phone = getIntent().getStringExtra("phone");
        this.encryptUid = getIntent().getStringExtra("encryptUid");
        this.helloMobile = getIntent().getStringExtra("helloMobile");
        this.aliMobile = getIntent().getStringExtra("aliMobile");
        this.fromSource = getIntent().getIntExtra("from", 0);

        // A missing phone reaches the presenter as an empty string, while the label below formats
        // the raw value.
        setPresenter(presenter = new VerificationCodePresenterImpl(VerificationCodeActivity.this, this, this.phone == null ? "" : this.phone, fromSource));
        codeInputGroup.setOnInputFinishedListener(this);
        // The code input is activated half a second later rather than during init.
        codeInputGroup.postDelayed(this::activateInput, 500);

        phoneInfoText.setText(
                String.format("已发送短信至 %1$s", UserUtils.formatPhone(phone))
        );

        startCountdown();
        // 读取配置中心的 user_no_captcha_url 并写入缓存
        loadNoCaptchaUrl();

        // 绑定点击事件
        bindClickListeners();
    }

    private void activateInput() {
        if (this.codeInputGroup != null) {
            this.codeInputGroup.active();
        }
    }

    private void initViews() {
        codeInputGroup = findViewById(R.id.captchaInputEditTextGroup);
        resendText = findViewById(R.id.resendTv);
        phoneInfoText = findViewById(R.id.phoneNumberInfo);
        backIcon = (ImageView) findViewById(R.id.backIv);
        
        // 埋点：页面浏览
        trackPageView();
    }


    /**
     * 重发验证码
     */
    public void resendCode() {
        // The resend request goes first, and the click is reported only if the button is still
        // enabled afterwards, so a presenter that restarts the countdown within this call leaves
        // the click unreported.
        presenter.resendVerificationCode();
        // 埋点：点击重发
        trackResendClick();
    }

    private void bindClickListeners() {
        backIcon.setOnClickListener(this::onBackClicked);
        resendText.setOnClickListener(this::onResendClicked);
    }

    private void onBackClicked(View it) {
        onBackPressed();
    }

    private void onResendClicked(View it) {
        resendCode();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected int getContentView() {
        return R.layout.login_activity_verification_code;
    }

    @Override
    protected boolean isTintStatusBar() {
        return false;
    }

    @Override
    public void onResendEnabled() {
        // Lets the presenter end the wait early: the remaining ticks are skipped and resend is
        // enabled at once.
        stopCountdown();
    }

    @Override
    public void onClearInput() {
        if (codeInputGroup == null) {
            return;
        }
        codeInputGroup.clearInputString();
    }

    @Override
    public void onCaptchaImages(Bitmap captchaImageBitmap, Bitmap noCaptchaImageBitmap, int factor) {
    }

    @Override
    public void onVerifyResult(boolean success, String message) {
    }

    @Override
    public void startCountdown() {
        // Trace: the immediate update shows 59 and moves the count to 2. Each one-second tick
        // shows one less, reaching 0 after 59 ticks with the count at 61, and the next tick stops
        // the countdown about 60 seconds after the start.
        countdown = 1;
        resendText.setEnabled(false);
        // A new single-thread executor is made on each start; stopCountdown and onDestroy shut it
        // down and clear the field.
        countdownExecutor = Executors.newScheduledThreadPool(1);
        updateCountdown();
        countdownExecutor.scheduleAtFixedRate(countdownTask, 1, 1, TimeUnit.SECONDS);
    }

    public void stopCountdown() {
        // Posted steps can arrive after finish(), so a finishing screen is left untouched.
        if (isFinishing()) {
            return;
        }
        if (resendText != null) {
            // Zero marks the countdown as stopped, and the executor is shut down so no further
            // ticks are posted.
            countdown = 0;
            setResendButton("重新发送", true);
            if (countdownExecutor != null) {
                countdownExecutor.shutdownNow();
                countdownExecutor = null;
            }
        }
    }

    private void updateCountdown() {
        if (isFinishing()) {
            return;
        }
        if (resendText != null) {
            // The count is read before it is incremented, so each tick shows one second less than
            // the previous one.
            String second = "" + (RESEND_INTERVAL - countdown);
            String info = "重新发送(" + second + ")";
            countdown++;
            setResendButton(info, false);
        }
    }

    @Override
    public void onVerifyFailed() {
    }

    private void setResendButton(String info, boolean enableResend) {
        resendText.setText(info);
        resendText.setEnabled(enableResend);
        // Enabled shows black text on the checked gradient; disabled shows white text on the
        // verification button background.
        if (enableResend) {
            resendText.setTextColor(Color.parseColor("#000000"));
            resendText.setBackground(getResources().getDrawable(R.drawable.login_phone_btn_checked_gradual));
        } else {
            resendText.setTextColor(Color.parseColor("#ffffff"));
            resendText.setBackground(getResources().getDrawable(R.drawable.login_phone_verification_button));
        }
    }

    private void loadNoCaptchaUrl() {
        final String key = "user_no_captcha_url";
        final String defaultNoCaptchaUrl = "https://shortlink.example/nocaptcha";
        // The Platform module's value is used when present, and the default otherwise; the result
        // is stored in HelloCache under userBusinessApp in the platform data space.
        String noCaptchaUrl = ConfigCenterManager
                .getInstance()
                .getModuleAccessor("Platform")
                .getString(key, defaultNoCaptchaUrl);
        HelloCache.INSTANCE.put("userBusinessApp", HelloCacheDataSpace.HelloCacheDataSpacePlatform, noCaptchaUrl);
    }

    @Override
    public void onInputFinished(String s) {
        try {
            // The presenter is cleared in onDestroy, so input that finishes after destruction is
            // dropped.
            if (presenter == null) {
                return;
            }
            // The account details from the intent are sent along with the code; the exposure event
            // below is sent only if this call returns, and any exception it throws is swallowed.
            presenter.onCodeInputFinished(s, encryptUid, helloMobile, aliMobile, fromSource);
            
            // 埋点：验证码曝光
            trackCodeExposure();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        if (mainHandler != null) {
            // Pending countdown posts are removed before the executor stops, so no queued update
            // runs on the destroyed screen.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (countdownExecutor != null) {
            countdownExecutor.shutdownNow();
            countdownExecutor = null;
        }
        presenter = null;
        
        // Unregisters the same "verification_code" name that init registered, then sends the page
        // exit event before the base teardown.
        UserUtils.unregisterActivity(this, "verification_code");
        // 埋点：页面结束浏览
        trackPageViewOut();
        super.onDestroy();
    }
    
    /**
     * 页面浏览埋点
     */
    private void trackPageView() {
        try {
            String pageId = "miaowa_app_enterCode";
            PageViewEvent event = new PageViewEvent("miaowa", pageId);
            HiUBT.getInstance().track(event);
        } catch (Exception e) {
        }
    }
    
    /**
     * 页面结束浏览埋点
     */
    private void trackPageViewOut() {
        try {
            String pageId = "miaowa_app_enterCode";
            PageViewOutEvent event = new PageViewOutEvent("miaowa", pageId);
            HiUBT.getInstance().track(event);
        } catch (Exception e) {
        }
    }
    
    /**
     * 重发验证码点击埋点
     */
    private void trackResendClick() {
        try {
            String pageId = "miaowa_app_enterCode";
            String eventId = "miaowa_app_enterCode_resend_btn_cli";
            // 仅当按钮可点击时才上报
            if (resendText.isEnabled()) {
                ClickButtonEvent event = new ClickButtonEvent("miaowa", pageId, eventId);
                HiUBT.getInstance().track(event);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * 验证码曝光埋点
     */
    private void trackCodeExposure() {
        try {
            String pageId = "miaowa_app_enterCode";
            String eventId = "miaowa_app_enterCode_logging_show";
            String elementId = "miaowa_app_enterCode_logging_show";
            int elementIndex = 1;
            
            ExposeEvent event = new ExposeEvent("miaowa", pageId, eventId, elementId, elementIndex);
            HiUBT.getInstance().track(event);
        } catch (Exception e) {
        }
    }

}

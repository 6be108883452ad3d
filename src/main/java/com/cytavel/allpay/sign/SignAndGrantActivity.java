/*
 * Starts a sign flow in one of three modes (web sign URL, pay-and-sign data, or password-free
 * sign) and returns the result through a caller-supplied callback. Each static launcher stores the
 * mode flags and the callback in static fields, puts its request string in an intent extra, starts
 * the activity and, for two modes, logs a tracking event. On init the activity picks a presenter
 * from those flags and logs the intent data. If the intent data is a configured return URI, it
 * reports the result and finishes. Otherwise it hands the extra to the presenter. Because the
 * flags are static, the most recent launcher call decides the mode of the next instance.
 */
package com.cytavel.allpay.sign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.allpay.base.AllPayBaseActivity;
import com.cytavel.allpay.base.ubt.PayBaseUbt;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class SignAndGrantActivity extends AllPayBaseActivity implements SignAndGrantPresenter.View {

    /**
     * Static so that init, running in the new instance, can read the mode set by the launcher;
     * each launcher sets both flags, and webSignFlag wins if both were true.
     */
    private static boolean webSignFlag;
    private static boolean withoutPwdFlag;
    /**
     * Kept statically and handed to presenters through getCallback; it stays set after the
     * activity finishes until the next launch replaces it.
     */
    private static Callback callback;

    private SignAndGrantPresenter presenter;

    public interface Callback {
        void onSuccess();

        void onFailure(int error, String msg);
    }

    public static void launchWebSign(Context context, String signUrl, Callback callback) {
        webSignFlag = true;
        withoutPwdFlag = false;
        SignAndGrantActivity.callback = callback;
        Intent intent = new Intent(context, SignAndGrantActivity.class);
        intent.putExtra("signUri", signUrl);
        context.startActivity(intent);
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("signUri", signUrl);
        PayBaseUbt.trackPayFunc("H5", null, null, "AliSignWithUrl", stringMap);
    }

    public static void launchSignAndGrant(Context context, String signData, Callback callback) {
        webSignFlag = false;
        withoutPwdFlag = false;
        SignAndGrantActivity.callback = callback;
        Intent intent = new Intent(context, SignAndGrantActivity.class);
        intent.putExtra("signData", signData);
        context.startActivity(intent);
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("signData", signData);
        PayBaseUbt.trackPayFunc("Native", null, null, "AliPayAndSignWithUrl", stringMap);
    }

    public static void launchSignWithoutPwd(Context context, String signStr, Callback callback) {
        webSignFlag = false;
        withoutPwdFlag = true;
        SignAndGrantActivity.callback = callback;
        Intent intent = new Intent(context, SignAndGrantActivity.class);
        intent.putExtra("signStr", signStr);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected void init() {
        super.init();

        if (webSignFlag) {
            presenter = new WebSignPresenterImpl(this, this);
        } else if (withoutPwdFlag){
            presenter = new SignWithoutPwdImpl(this, this);
        } else {
            presenter = new SignAndGrantImpl(this, this);
        }

        setPresenter(presenter);

        Uri data = null;

        // Tracking errors are caught and printed so they cannot stop the result handling and
        // presenter call below.
        try {
            data = getIntent().getData();
            Map<String, String> stringMap = new HashMap<>();

            if (data != null) {
                stringMap.put("url", data.toString()) ;
            }

            // Records whether a launcher supplied a callback, since every result path below skips
            // notification when it is null.
            stringMap.put("hasCallback", callback != null ? "true" : "false");

            PayBaseUbt.trackPayFunc("Native", null, null, "SignAndGrantActivity", stringMap);
        } catch (Exception _e) {
            _e.printStackTrace();
        }

        // Checked before any presenter call, so an intent carrying a return URI only reports the
        // result and closes instead of starting a new sign request.
        if (handleCallbackUri()) {
            finish();
            return;
        }

        if (webSignFlag) {
            final String signUrl = getIntent().getStringExtra("signUri");
            presenter.signWebUrl(signUrl);
        } else if (withoutPwdFlag) {
            final String signStr = getIntent().getStringExtra("signStr");
            presenter.signWithoutPwd(signStr);
        } else {
            final String signData = getIntent().getStringExtra("signData");
            presenter.signAndGrant(signData);
        }
    }


    private boolean handleCallbackUri() {
        Uri data = getIntent().getData();

        if (data != null) {
            final String baseUrl = MessageFormat.format("{0}://{1}{2}", data.getScheme(), data.getHost(), data.getPath());

            final String signUrl = SignConfigCenter.getWebSignUrl();

            //签约完成通知
            if (signUrl.equalsIgnoreCase(baseUrl)) {
                final String status = data.getQueryParameter("status");
                final String code = data.getQueryParameter("code");

                // Success needs both status NORMAL and code 10000; any other or absent value, e.g.
                // status NORMAL with code 20000, reports -1001.
                if ("NORMAL".equalsIgnoreCase(status) && "10000".equalsIgnoreCase(code)) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(-1001, "支付并签约失败");
                    }
                }
                return true;
            } else if (SignConfigCenter.getPaySuccessUrl().equalsIgnoreCase(baseUrl) || SignConfigCenter.getSignUrl().equalsIgnoreCase(baseUrl)) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return true;
            } else if (SignConfigCenter.getPayFailUrl().equalsIgnoreCase(baseUrl)) {
                if (callback != null) {
                    callback.onFailure(-1001, "");
                }
                return true;
            }
        }
        // Reached with no intent data or an unmatched URI, which lets init go on to the presenter.
        return false;
    }

    @Override
    public void showErrorMessage(String message) {

    }

    /**
     * Presenters reach the callback stored by the launchers through this.
     */
    @Override
    public Callback getCallback() {
        return callback;
    }
}

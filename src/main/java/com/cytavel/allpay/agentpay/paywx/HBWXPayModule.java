/*
 * Drives a WeChat payment: it checks that WeChat is installed, builds a PayReq from the order's
 * extra data, sends it, then waits for a local "pay finish" broadcast that carries the result
 * code. wxApi is only created in initWxApi, which only isSupportPay calls, so isSupportPay has to
 * run before doPay. A result code of 0 leads to success or, when the order-status flag is set, to
 * polling for the result. A code of -2 maps to cancel and any other code to failure. onForeground
 * also polls for the result each time the screen returns.
 */
package com.cytavel.allpay.agentpay.paywx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.allpay.agentpay.base.BasePayModule;
import com.cytavel.allpay.agentpay.paywx.model.entity.WXPayQuestModel;
import com.cytavel.allpay.init.AllPayConfig;
import com.cytavel.allpay.init.InitDataHolder;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.utils.JsonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付功能实现类
 */
public class HBWXPayModule extends BasePayModule {

    /**
     * Static, so shared by every instance; initWxApi overwrites it with AllPayConfig.getAppId()
     * whenever a config is present, and registerApp uses it.
     */
    public static String appId = "YOUR_WECHAT_APP_ID";

    /**
     * Stays null until isSupportPay has run; sendPayRequest dereferences it without a check.
     */
    private IWXAPI wxApi;

    /**
     * At most one receiver is registered at a time, because startWxPay unregisters any earlier one
     * before creating a new one.
     */
    private PayFinishReceiver finishReceiver;

    /**
     * The time and code of the last handled broadcast, used to drop the same code repeated within
     * two seconds; startWxPay resets them so each attempt's first result always passes.
     */
    private long lastFinishTime;
    private int lastResultCode;


    public HBWXPayModule(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isSupportPay() {
        initWxApi(getMActivity());
        if (!wxApi.isWXAppInstalled()) {
            callbackFailed(-1001, "您的手机未安装微信,请安装后继续支付！", true);
            return false;
        }
        return super.isSupportPay();
    }

    @Override
    public void doPay(Bundle args) {
        if (args == null) {
            return;
        }
        // A missing bundle or missing "preOrderInfo" returns silently, with no failure callback.
        setComponentData((ComponentData) args.getSerializable("preOrderInfo"));
        if (getComponentData() == null) {
            return;
        }
        registerLifecycle();
        // The extra object is turned back into JSON here and parsed into WXPayQuestModel in
        // sendPayRequest.
        startWxPay(JsonUtils.toJson(getComponentData().getExtra()));
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // The channel is passed for both channel arguments; the compose query is used when the
        // order-status flag is set.
        String curChannel = getChannel();
        if (isOrderStatusFlag()) {
            pollComposePayResult(null, curChannel, curChannel);
        } else {
            pollNormalPayResult(null, curChannel, curChannel);
        }
    }

    private void startWxPay(String content) {
        lastFinishTime = 0;
        lastResultCode = -1;

        // Dropping the old receiver first keeps a repeated doPay from leaving two receivers that
        // would each report the result.
        unregisterFinishReceiver();
        finishReceiver = new PayFinishReceiver();
        // Registration happens before the request is sent, so a fast result broadcast still finds
        // a listener.
        LocalBroadcastManager.getInstance(getMActivity()).registerReceiver(finishReceiver, new IntentFilter("com.dalbelio.paymoudle.pay.finish"));
        sendPayRequest(content);
    }

    private void sendPayRequest(String info) {
        WXPayQuestModel wxPayQuestModel = JsonUtils.fromJson(info, WXPayQuestModel.class);

        PayReq request = new PayReq();
        // Model fields map onto PayReq under other names: packValue to packageValue, mchId to
        // partnerId, paySign to sign.
        request.appId = wxPayQuestModel.getAppId();
        request.nonceStr = wxPayQuestModel.getNonceStr();
        request.packageValue = wxPayQuestModel.getPackValue();
        request.partnerId = wxPayQuestModel.getMchId();
        request.prepayId = wxPayQuestModel.getPrepayId();
        request.timeStamp = wxPayQuestModel.getTimeStamp();
        request.sign = wxPayQuestModel.getPaySign();

        // Registers with the static appId from config, not with request.appId taken from the order
        // JSON.
        wxApi.registerApp(appId);
        //发送请求参数
        wxApi.sendReq(request);
    }

    private void initWxApi(Activity context) {
        AllPayConfig allPayConfig = InitDataHolder.INSTANCE.getConfig();
        if (allPayConfig != null) {
            // Overwrites the static field, so every instance sees the new value.
            appId = allPayConfig.getAppId();
        }
        wxApi = WXAPIFactory.createWXAPI(context, null);
    }

    private class PayFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dalbelio.paymoudle.pay.finish".equalsIgnoreCase(intent.getAction())) {
                // A missing "resultCode" extra reads as -1 and is reported as "支付失败".
                int resultCode = intent.getIntExtra("resultCode", -1);

                // 返回当前的系统时间（单位：毫秒）
                long currentTime = System.currentTimeMillis();
                // 防重繁操作
                if (lastFinishTime != 0 && currentTime - lastFinishTime < 2 * 1000L && lastResultCode == resultCode) {
                    return;
                }

                // Example: code -2 at t=1000 ms and again at t=2500 ms means the second is dropped
                // (1500 < 2000); a different code, or the same one at t=3000, is handled.
                lastFinishTime = currentTime;
                lastResultCode = resultCode;

                // The listener gets "SUCCESS" for 0 and otherwise the code as text, e.g. "-2",
                // before the success or failure callbacks.
                if (channelResultListener != null) {
                    String result = "";
                    if (lastResultCode == 0) {
                        result = "SUCCESS";
                    } else {
                        result = String.valueOf(resultCode);
                    }
                    channelResultListener.onResult(result);
                }

                if (lastResultCode == 0) {
                    // With the flag set, success is confirmed by polling instead of being reported
                    // directly.
                    if (isOrderStatusFlag()) {
                        String curChannel = getChannel();
                        pollComposePayResult(null, curChannel, curChannel);
                    } else {
                        callbackSuccess("支付成功");
                    }
                } else {
                    // -2 maps to -1003 (cancelled); every other non-zero code maps to -1001.
                    if (lastResultCode == -2) {
                        callbackFailed(-1003, "已取消支付", true);
                    } else if (lastResultCode == -1) {
                        callbackFailed(-1001, "支付失败", true);
                    } else {
                        // 调用失败，其他情况
                        callbackFailed(-1001, "支付失败", true);
                    }
                }
                // After the first handled result, later finish broadcasts reach no receiver until
                // the next startWxPay.
                unregisterFinishReceiver();
            }
        }
    }

    private void unregisterFinishReceiver() {
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(getMActivity()).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

}

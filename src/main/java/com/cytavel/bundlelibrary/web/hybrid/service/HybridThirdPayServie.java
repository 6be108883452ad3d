/*
 * Bridges web pages to third-party payment and signing flows under the service name ThirdPay.
 * getAliReturnUrl hands the page the configured web sign URL. aliPayOrSign requires a stored login
 * token, asks HBThirdPayManager for a request URL, and then starts either aggregate payment or the
 * sign-and-grant page depending on type. Both flows report back through sendResult, which answers
 * the callback id kept in callProto.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.allpay.HBThirdPayManager;
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener;
import com.cytavel.allpay.paycomponent.listener.ThirdPayRequestListener;
import com.cytavel.allpay.sign.SignAndGrantActivity;
import com.cytavel.allpay.sign.SignConfigCenter;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;

import org.json.JSONObject;

@HybridService(name = "ThirdPay")
public class HybridThirdPayServie extends BaseHybridService {


    private static final String TAG = "HybridSystemService";

    /**
     * These are the values of the model's type field that select a flow. Any other type still gets
     * a request URL, but then no flow runs and no callback is sent.
     */
    public static final String PAY_TYPE = "PAY";
    public static final String SIGN_TYPE = "SIGN";

    /**
     * Holds the proto of the most recent aliPayOrSign call. The asynchronous results use its
     * callback id, so they go to whichever call stored it last.
     */
    private JsCallProto callProto;

    /**
     * state code on success
     */
    private static int successCode = 0;

    /**
     * state code on failure
     */
    private static int failureCode = -1;

    @HybridMethod
    public void getAliReturnUrl(final JsCallProto proto) {
        try {
            JSONObject jsb = new JSONObject();
            jsb.put("returnUrl", SignConfigCenter.getWebSignUrl());
            getJsCallbackHandler().callbackOk(jsb, proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            Logger.warnWithThrowable(TAG, "h5 getCityInfo error", e);
        }
    }


    @HybridMethod
    public void aliPayOrSign(final JsCallProto proto) {
        // Without a stored token, the login module is started and the page gets no callback. The
        // page has to call again after logging in.
        if (TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken())) {
            ModuleManager.start(getActivity(), "action.user.login");
            return;
        }
        try {
            callProto = proto;
            JSONObject jsCall = new JSONObject(proto.getModel());
            // type, serialNumber and thirdCode are all required. getString throws for a missing
            // key, which leads to callbackFail.
            final String type = jsCall.getString("type");
            final String serialNumber = jsCall.getString("serialNumber");
            final String thirdCode = jsCall.getString("thirdCode");
            HBThirdPayManager.requestThirdPay(type, DBAccessor.getInstance().getUserAccessor().getGuid(), serialNumber, thirdCode, new ThirdPayRequestListener() {
                @Override
                public void onRequestSuccess(String signRequestUrl) {
                    if (PAY_TYPE.equals(type)) {
                        payWithAggregate(signRequestUrl);
                    } else if (SIGN_TYPE.equals(type)) {
                        signAndGrant(signRequestUrl);
                    }
                }

                @Override
                public void onRequestFail(int code, String message) {
                }
            });
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            Logger.warnWithThrowable(TAG, "h5 call phone error", e);
        }
    }


    private void payWithAggregate(String url) {
        HBThirdPayManager.startAggregatePay(
                getActivity(),
                2,
                url,
                new AggregateResultListener() {

                    @Override
                    public void onSuccess() {
                        sendState(successCode);
                    }

                    @Override
                    public void onFail(int i, String s) {
                        // On failure the library's message is forwarded with state -1. onSuccess
                        // sends state 0 with an empty msg.
                        sendResult(failureCode, s);
                    }
                });
    }

    private void signAndGrant(String url) {
        SignAndGrantActivity.launchWebSign(getActivity(), url, new SignAndGrantActivity.Callback() {
            @Override
            public void onSuccess() {
                sendState(successCode);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // On failure the library's code and message are dropped in favour of a fixed text,
                // and the page sees state -1.
                sendResult(failureCode, "签约失败");
            }
        });
    }

    private void sendState(int state) {
        sendResult(state, "");
    }

    /**
     * Both outcomes travel through callbackOk, so the page tells them apart by state, for example
     * {"state":-1,"msg":"..."}. If no aliPayOrSign call has stored callProto, it is null, and the
     * resulting NullPointerException is caught and logged.
     */
    private void sendResult(int state, final String msg) {
        try {
            JSONObject jsCall = new JSONObject();
            jsCall.put("state", state);
            jsCall.put("msg", msg);
            getJsCallbackHandler().callbackOk(jsCall, callProto.getCallbackId());
        } catch (Exception e) {
            Logger.warnWithThrowable(TAG, "h5 call phone error", e);
        }
    }
}

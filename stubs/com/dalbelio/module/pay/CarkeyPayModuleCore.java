package com.dalbelio.module.pay;

import android.content.Context;

import com.dalbelio.module.pay.exception.FormatException;
import com.dalbelio.module.pay.intf.IPayCallback;
import com.dalbelio.module.pay.intf.IPayPreOrder;

import org.json.JSONObject;

/**
 * Stand-in for the legacy payment SDK's pay module (not served): it takes the pay config, lets the
 * app create its pre-order, reads the pre-order reply and answers the payment's result. No wallet
 * app is reached, so the result is {@link #PAY_RESULT_UNPAID} unless a test set
 * {@link CKPayment#setPaid(boolean)}.
 */
public class CarkeyPayModuleCore {
    public static final int PAY_RESULT_SUCCESS = 0;
    public static final int PAY_RESULT_UNPAID = -1;

    private Context context;
    private String token;
    private String key;
    private boolean https;
    private boolean encrypt;
    private String wxPayAppId;
    private String serverUrl;
    private String clientId;
    private String clientVersion;

    public CarkeyPayModuleCore(Context context) {
        this.context = context;
    }

    public void setIsHttps(boolean https) {
        this.https = https;
    }

    public void setIsEnc(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setWxPayAppId(String wxPayAppId) {
        this.wxPayAppId = wxPayAppId;
    }

    /** The pay server's URL and the app's client id and version, sent with each payment. */
    public void registerParam(String serverUrl, String clientId, String clientVersion) {
        this.serverUrl = serverUrl;
        this.clientId = clientId;
        this.clientVersion = clientVersion;
    }

    /** Nothing to load: the settings above are only kept. */
    public void init() {
    }

    public void registerTokenKey(String token, String key) {
        this.token = token;
        this.key = key;
    }

    /** A config is needed and a registered login token; then the app is asked for its pre-order. */
    public void doPay(Object payConfig, IPayPreOrder preOrder) throws FormatException {
        if (payConfig == null) {
            throw new FormatException("pay config missing");
        }
        if (token == null || token.isEmpty()) {
            throw new FormatException("token missing");
        }
        preOrder.initPreOrder(String.valueOf(payConfig));
    }

    /** The pre-order reply is {"code":0,"data":{...}}; any other code or no data fails the pre-order. */
    public void sendPreOrderResult(int payType, String preOrderJson, IPayCallback callback) {
        int code;
        String msg;
        JSONObject data;
        try {
            JSONObject reply = new JSONObject(preOrderJson);
            code = reply.optInt("code", -1);
            msg = reply.optString("msg", "");
            data = reply.optJSONObject("data");
        } catch (Exception e) {
            callback.onPreFailure(-1, String.valueOf(e.getMessage()));
            return;
        }
        if (code != 0 || data == null) {
            callback.onPreFailure(code, msg);
            return;
        }
        callback.onPreSuccess(data.toString(), "");
        callback.onPayResult(context, CKPayment.isPaid() ? PAY_RESULT_SUCCESS : PAY_RESULT_UNPAID);
    }

    public void destroy() {
        context = null;
    }
}

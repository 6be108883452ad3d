/*
 * Turns each answer into a JSON object and delivers it by loading a javascript: URL that calls a
 * page function with that object. register has to run before the answer for the stored function
 * name to be used. The name is removed on first use, so a second answer for the same id goes to
 * DEFAULT_CALLBACK. Delivery happens on the main thread, and a call from any other thread is
 * posted there.
 */
package com.dalbelio.hybrid;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalbelio.hybrid.control.HybridCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers web-page calls: calls the page's callback function with
 * {code, msg, data, callbackId} (code 0 is success). Answers for an unknown call id go to
 * {@link #DEFAULT_CALLBACK}.
 */
public class JsCallbackHandler {

    public static final String DEFAULT_CALLBACK = "window.AppFunctionsCallback";

    private final IWebView webView;
    /**
     * Call id to page function name; a concurrent map, because answers can arrive from any thread.
     */
    private final Map<String, String> callbackNames = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsCallbackHandler(IWebView webView) {
        this.webView = webView;
    }

    /** Remembers which page function answers the call with this id. */
    public void register(JsCallProto proto) {
        // A call with no id or no function name is not stored, so its answer goes to the default
        // function.
        if (proto.canJsCallback() && !TextUtils.isEmpty(proto.getCallbackName())) {
            callbackNames.put(proto.getCallbackId(), proto.getCallbackName());
        }
    }

    public void callbackOk(Object data, String callbackId) {
        callback(HybridCode.OK.code, "", data, callbackId);
    }

    public void callbackFail(String callbackId) {
        callback(HybridCode.FAIL.code, "", null, callbackId);
    }

    public void callbackFail(Object data, String msg, String callbackId) {
        callback(HybridCode.FAIL.code, msg, data, callbackId);
    }

    public void callback(int code, String msg, Object data, String callbackId) {
        // An empty id means the page is not waiting, so nothing is sent.
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        String function = callbackNames.remove(callbackId);
        if (function == null) function = DEFAULT_CALLBACK;
        final String script = "javascript:" + function + "(" + buildResult(code, msg, data, callbackId) + ")";
        // WebView.loadUrl must run on the main thread, so calls from other threads are posted
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(script);
        } else {
            mainHandler.post(() -> webView.loadUrl(script));
        }
    }

    static String buildResult(int code, String msg, Object data, String callbackId) {
        try {
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("msg", msg == null ? "" : msg);
            result.put("data", toJsonValue(data));
            result.put("callbackId", callbackId);
            return result.toString();
        } catch (JSONException e) {
            // Keeps the failure code and the quoted id, so the page can still match the answer;
            // for example, id 7 gives {"code":-1,"callbackId":"7"}.
            return "{\"code\":" + HybridCode.FAIL.code + ",\"callbackId\":" + JSONObject.quote(callbackId) + "}";
        }
    }

    private static Object toJsonValue(Object data) throws JSONException {
        // Null becomes JSON null, so the key stays in the answer, e.g. callbackOk(null, "7")
        // yields {"code":0,"msg":"","data":null,"callbackId":"7"}.
        if (data == null) return JSONObject.NULL;
        if (data instanceof JSONObject || data instanceof JSONArray || data instanceof Number
                || data instanceof Boolean) {
            return data;
        }
        if (data instanceof String) {
            // Text that starts with { or [ is parsed, so the page receives an object or array
            // rather than a string. Malformed text throws, and buildResult falls back to its
            // minimal answer. Text such as "ok" stays a string.
            String text = ((String) data).trim();
            if (text.startsWith("{")) return new JSONObject(text);
            if (text.startsWith("[")) return new JSONArray(text);
            return data;
        }
        // Other objects go through Gson. An object or list becomes a JSONObject or JSONArray; any
        // other output stays as the Gson text.
        String json = JsonUtil.toJson(data);
        return json.startsWith("{") ? new JSONObject(json) : json.startsWith("[") ? new JSONArray(json) : json;
    }
}

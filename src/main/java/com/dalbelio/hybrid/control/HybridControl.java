/*
 * Receives every page call through callNative, parses its JSON into a JsCallProto and runs it on
 * the main thread. dispatch stores the callback name first. A call with a service name then goes
 * to the ServiceHolder, and a call without one goes to the first matching public method of the
 * behaviour objects; when neither handles it, the page gets NO_METHOD. Behaviour arguments are
 * built from the call by arguments(), and a non-void result is sent back as a success answer.
 */
package com.dalbelio.hybrid.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.IWebView;
import com.dalbelio.hybrid.JsCallProto;
import com.dalbelio.hybrid.JsCallbackHandler;
import com.dalbelio.hybrid.JsonUtil;
import com.dalbelio.hybrid.host.HybridHost;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The object a page reaches as {@code window.AppFunctions}. The page calls
 * {@code AppFunctions.callNative(JSON.stringify({service, method, model, callbackId, callbackName}))};
 * with a service the call goes to that {@code @HybridService}'s {@code @HybridMethod}, without
 * one to a public method of the page's behaviour objects (e.g. setNavBarTitle). Calls run on the
 * main thread; unknown services/methods are answered with a failure code.
 */
public class HybridControl {

    private static final String TAG = "HybridControl";

    private final Activity activity;
    private final HybridHost host;
    private final WebView webView;
    private final JsCallbackHandler callbackHandler;
    /**
     * Copy-on-write, so addBehavior can run while a call iterates. Behaviours are searched in the
     * order they were added, so the earliest one wins a shared method name.
     */
    private final List<Object> behaviors = new CopyOnWriteArrayList<>();
    private final HybridManager.ServiceHolder services;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HybridControl(Activity activity, HybridHost host, final WebView webView, Object behavior) {
        this.activity = activity;
        this.host = host;
        this.webView = webView;
        this.callbackHandler = new JsCallbackHandler(new IWebView() {
            @Override
            public void loadUrl(String url) {
                webView.loadUrl(url);
            }

            @Override
            public String getUrl() {
                return webView.getUrl();
            }
        });
        // The services share this control's host, WebView and callback handler, so their answers
        // reach the same page.
        this.services = new HybridManager.ServiceHolder(host, webView, callbackHandler);
        addBehavior(behavior);
    }

    public void addBehavior(Object behavior) {
        if (behavior != null && !behaviors.contains(behavior)) behaviors.add(behavior);
    }

    public JsCallbackHandler getCallbackHandler() {
        return callbackHandler;
    }

    @JavascriptInterface
    public void callNative(String json) {
        final JsCallProto proto = parse(json);
        // Unparseable JSON, or a call without a method, is dropped with no answer, since there is
        // no id to answer.
        if (proto == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(proto);
        } else {
            mainHandler.post(() -> dispatch(proto));
        }
    }

    /**
     * Missing fields become empty strings. For example,
     * {"method":"setNavBarTitle","model":{"title":"x"}} gives service "", method "setNavBarTitle"
     * and model text {"title":"x"}.
     */
    static JsCallProto parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JsCallProto proto = new JsCallProto();
            proto.setService(object.optString("service", ""));
            proto.setMethod(object.optString("method", ""));
            Object model = object.opt("model");
            // A missing or JSON-null model becomes "{}", while a string model keeps its raw text.
            proto.setModel(model == null || model == JSONObject.NULL ? "{}" : model.toString());
            proto.setCallbackId(object.optString("callbackId", ""));
            proto.setCallbackName(object.optString("callbackName", ""));
            return TextUtils.isEmpty(proto.getMethod()) ? null : proto;
        } catch (Exception e) {
            Log.w(TAG, "bad hybrid call " + json, e);
            return null;
        }
    }

    /** Runs one call; false when no service or method answers to it. */
    public boolean dispatch(JsCallProto proto) {
        // Registers first, so answers sent by the service or behaviour use the page's chosen
        // function.
        callbackHandler.register(proto);
        boolean handled;
        if (TextUtils.isEmpty(proto.getService())) {
            handled = callBehavior(proto);
        } else {
            handled = services.call(proto);
        }
        // Unknown services and unknown methods both get NO_METHOD (-3), with a message such as "no
        // pay.open". If the call has no id, the handler sends nothing.
        if (!handled) {
            callbackHandler.callback(HybridCode.NO_METHOD.code, "no " + proto.getService() + "." + proto.getMethod(),
                    null, proto.getCallbackId());
        }
        return handled;
    }

    private boolean callBehavior(JsCallProto proto) {
        for (Object behavior : behaviors) {
            for (Method method : behavior.getClass().getMethods()) {
                // Methods declared on Object are skipped, so a page method named, e.g., "wait" or
                // "hashCode" never runs.
                if (!method.getName().equals(proto.getMethod()) || method.getDeclaringClass() == Object.class) continue;
                Object[] args = arguments(method, proto);
                // When the parameters don't fit the call, the next overload or behaviour is tried.
                if (args == null) continue;
                try {
                    Object result = method.invoke(behavior, args);
                    // A void method answers on its own if it needs to. A non-void result is sent
                    // only when the page waits for it.
                    if (proto.canJsCallback() && method.getReturnType() != void.class) {
                        callbackHandler.callbackOk(result, proto.getCallbackId());
                    }
                    return true;
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Log.w(TAG, "behavior " + proto.getMethod() + " failed", e);
                    callbackHandler.callbackFail(proto.getCallbackId());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Arguments for a behaviour method from the call: none; the proto; (callbackId, callbackName);
     * or one value taken from the model (the whole model for an object parameter, else its only
     * field, e.g. {"title":"x"} for a String).
     */
    static Object[] arguments(Method method, JsCallProto proto) {
        Class<?>[] types = method.getParameterTypes();
        if (types.length == 0) return new Object[0];
        if (types.length == 1 && types[0] == JsCallProto.class) return new Object[]{proto};
        // Two String parameters always receive (callbackId, callbackName), never values from the
        // model.
        if (types.length == 2 && types[0] == String.class && types[1] == String.class) {
            return new Object[]{proto.getCallbackId(), proto.getCallbackName()};
        }
        if (types.length != 1) return null;
        Class<?> type = types[0];
        try {
            // Of the primitives only boolean and int are converted. Any other primitive, such as
            // long, gives null, so that method is skipped.
            if (type == String.class || type.isPrimitive() || type == Boolean.class || type == Integer.class) {
                // For example, model {"title":"x"} gives "x", and model {} gives null.
                Object value = singleValue(proto.getModel());
                if (type == String.class) return new Object[]{value == null ? null : String.valueOf(value)};
                if (type == boolean.class || type == Boolean.class) {
                    // Text is parsed case-insensitively, so "TRUE" gives true. Anything else,
                    // including a missing value ("null"), gives false.
                    return new Object[]{value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value))};
                }
                if (type == int.class || type == Integer.class) {
                    // {"n":1.9} gives 1 and {"n":"12"} gives 12. A missing or non-numeric value
                    // throws, which returns null and skips the method.
                    return new Object[]{value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value))};
                }
                return null;
            }
            // Any other type is read from the whole model with Gson, using the generic type, so
            // List<String> works. A Gson failure skips the method.
            Type generic = method.getGenericParameterTypes()[0];
            return new Object[]{JsonUtil.fromJson(proto.getModel(), generic)};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Text that is not an object is returned as it is, an empty object gives null, and otherwise
     * the first key's value is returned, which fits one-field models.
     */
    private static Object singleValue(String model) {
        String text = model == null ? "" : model.trim();
        if (!text.startsWith("{")) return text;
        try {
            JSONObject object = new JSONObject(text);
            if (object.length() == 0) return null;
            return object.get(object.keys().next());
        } catch (Exception e) {
            return text;
        }
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        services.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Destroys the service instances and forgets the behaviours, so later calls find no method to
     * run.
     */
    public void onDestroy() {
        services.destroy();
        behaviors.clear();
    }

    public Activity getActivity() {
        return activity;
    }

    public HybridHost getHost() {
        return host;
    }
}

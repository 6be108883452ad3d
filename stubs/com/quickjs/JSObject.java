// Stand-in for the QuickJS Android binding (com.quickjs, not served): a JS object, on Rhino (served).
package com.quickjs;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.ConsString;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.util.ArrayList;
import java.util.List;

public class JSObject extends JSValue {
    private static final JSObject NULL = new JSObject(null, (Scriptable) null);

    public JSObject(JSContext context) {
        this(context, context.<Scriptable>call(cx -> cx.newObject(context.scope)));
    }

    public JSObject(JSContext context, JSONObject json) {
        this(context, (Scriptable) context.parseJson(json.toString()));
    }

    JSObject(JSContext context, Scriptable object) {
        super(context, object);
    }

    public static JSObject NULL() {
        return NULL;
    }

    Scriptable scriptable() {
        return (Scriptable) value;
    }

    /** The Java form of a Rhino value: JSFunction, JSArray, JSObject, Integer/Double, String, Boolean or null. */
    Object toJava(Object v) {
        if (v instanceof Function) return new JSFunction(context, (Function) v);
        if (v instanceof NativeArray) return new JSArray(context, (NativeArray) v);
        if (v instanceof Scriptable) return new JSObject(context, (Scriptable) v);
        if (v instanceof ConsString) return v.toString();
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE) return (int) d;
            return d;
        }
        if (v == Undefined.instance || v == Scriptable.NOT_FOUND) return null;
        return v;
    }

    public Object get(String key) {
        return context.call(cx -> toJava(ScriptableObject.getProperty(scriptable(), key)));
    }

    public JSObject set(String key, Object value) {
        context.call(cx -> {
            ScriptableObject.putProperty(scriptable(), key, toJs(value));
            return null;
        });
        return this;
    }

    public JSObject set(String key, int value) { return set(key, (Object) value); }

    public JSObject set(String key, double value) { return set(key, (Object) value); }

    public JSObject set(String key, boolean value) { return set(key, (Object) value); }

    public JSObject set(String key, String value) { return set(key, (Object) value); }

    public JSObject set(String key, JSValue value) { return set(key, (Object) value); }

    public JSObject getObject(String key) {
        Object v = get(key);
        return v instanceof JSObject ? (JSObject) v : null;
    }

    public Integer getInteger(String key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : null;
    }

    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }

    public Boolean getBoolean(String key) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : null;
    }

    public String[] getKeys() {
        return context.call(cx -> {
            List<String> keys = new ArrayList<>();
            for (Object id : scriptable().getIds()) keys.add(String.valueOf(id));
            return keys.toArray(new String[0]);
        });
    }

    public void executeVoidFunction(String name, JSArray args) {
        context.call(cx -> {
            Object fn = ScriptableObject.getProperty(scriptable(), name);
            if (fn instanceof Function) {
                Object[] a = args == null ? new Object[0] : args.elements();
                ((Function) fn).call(cx, context.scope, scriptable(), a);
            }
            return null;
        });
    }

    public JSONObject toJSONObject() {
        String json = context.call(cx -> (String) NativeJSON.stringify(cx, context.scope, scriptable(), null, null));
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Runs the task on the context's JS thread. */
    public void postEventQueue(Runnable runnable) {
        context.post(runnable);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JSObject && ((JSObject) o).value == value;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(value);
    }
}

// Stand-in for the QuickJS Android binding (com.quickjs, not served): a JS array, on Rhino (served).
package com.quickjs;

import org.json.JSONArray;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;

/**
 * Wraps a Rhino array: get converts an element with toJava, and each push stores toJs of its value
 * at index length().
 */
public class JSArray extends JSObject {

    public JSArray(JSContext context) {
        this(context, new JSONArray());
    }

    public JSArray(JSContext context, JSONArray json) {
        super(context, (Scriptable) context.parseJson(json.toString()));
    }

    JSArray(JSContext context, Scriptable array) {
        super(context, array);
    }

    public int length() {
        return (int) ((NativeArray) scriptable()).getLength();
    }

    public Object get(int index) {
        return context.call(cx -> toJava(scriptable().get(index, scriptable())));
    }

    Object[] elements() {
        Object[] out = new Object[length()];
        for (int i = 0; i < out.length; i++) out[i] = scriptable().get(i, scriptable());
        return out;
    }

    private JSArray pushJs(Object v) {
        context.call(cx -> {
            scriptable().put(length(), scriptable(), toJs(v));
            return null;
        });
        return this;
    }

    public JSArray push(int value) { return pushJs(value); }

    public JSArray push(double value) { return pushJs(value); }

    public JSArray push(boolean value) { return pushJs(value); }

    public JSArray push(String value) { return pushJs(value); }

    public JSArray push(JSValue value) { return pushJs(value); }
}

// Stand-in for the QuickJS Android binding (com.quickjs, not served): values of a JS context,
// run on Mozilla Rhino (served). Only the members the app calls.
package com.quickjs;

import org.mozilla.javascript.Undefined;

/** A value in a JS context: a primitive, null or undefined (objects are {@link JSObject}). */
public class JSValue {
    private static final JSValue NULL = new JSValue(null, null);

    JSContext context;
    Object value;

    JSValue(JSContext context, Object value) {
        this.context = context;
        this.value = value;
    }

    public static JSValue NULL() {
        return NULL;
    }

    public JSContext getContext() {
        return context;
    }

    public boolean isUndefined() {
        return value == Undefined.instance;
    }

    /** The Rhino value to store for a Java one. */
    static Object toJs(Object v) {
        if (v instanceof JSValue) return ((JSValue) v).value;
        if (v instanceof CharSequence) return v.toString();
        return v;
    }
}

// Stand-in for the QuickJS Android binding (com.quickjs, not served): a JS function, on Rhino (served).
package com.quickjs;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class JSFunction extends JSObject {

    /** A JS function that calls back into Java with its receiver and arguments. */
    public JSFunction(JSContext context, JavaVoidCallback callback) {
        super(context, new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                JSArray array = new JSArray(context, cx.newArray(context.scope, args));
                callback.invoke(new JSObject(context, thisObj), array);
                return Undefined.instance;
            }
        });
    }

    JSFunction(JSContext context, Function function) {
        super(context, function);
    }
}

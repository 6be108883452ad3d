// Stand-in for the QuickJS Android binding (com.quickjs, not served): a JS context with its own JS
// thread, on Mozilla Rhino (served, interpreted mode).
package com.quickjs;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JSContext extends JSObject {
    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override
        protected void onContextCreated(Context cx) {
            super.onContextCreated(cx);
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
        }
    };

    final ScriptableObject scope;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> new Thread(r, "JSThread"));
    private volatile boolean released;

    public JSContext() {
        super(null, (Scriptable) null);
        scope = FACTORY.call(Context::initStandardObjects);
        context = this;
        value = scope;
    }

    @Override
    public JSContext getContext() {
        return this;
    }

    <T> T call(ContextAction<T> action) {
        return FACTORY.call(action);
    }

    Object parseJson(String json) {
        return call(cx -> cx.evaluateString(scope, "(" + json + ")", "json", 1, null));
    }

    /** Runs the script and returns its value, which must be an object. */
    public JSObject executeObjectScript(String script, String fileName) {
        Object result = executeScript(script, fileName);
        if (!(result instanceof JSObject)) throw new IllegalStateException("script did not give an object: " + fileName);
        return (JSObject) result;
    }

    /** Runs the script and returns its value in Java form. */
    public Object executeScript(String script, String fileName) {
        return call(cx -> toJava(cx.evaluateString(scope, script, fileName == null ? "script" : fileName, 1, null)));
    }

    void post(Runnable runnable) {
        if (!released) thread.execute(runnable);
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
        thread.shutdown();
    }
}

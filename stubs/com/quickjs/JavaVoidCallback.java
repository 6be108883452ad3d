// Stand-in for the QuickJS Android binding (com.quickjs, not served): a native function without result.
package com.quickjs;

public interface JavaVoidCallback {
    void invoke(JSObject receiver, JSArray args);
}

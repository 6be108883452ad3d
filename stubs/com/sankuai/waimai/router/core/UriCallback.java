package com.sankuai.waimai.router.core;

/** Stand-in (WMRouter): how a handler or interceptor hands a request on. */
public interface UriCallback {
    /** Not handled here: pass the request on. */
    void onNext();

    /** Handled: finish the request with a result code (UriResult). */
    void onComplete(int resultCode);
}

package com.sankuai.waimai.router.core;

/** Stand-in (WMRouter): runs before a handler; onNext lets the request through. */
public interface UriInterceptor {
    void intercept(UriRequest request, UriCallback callback);
}

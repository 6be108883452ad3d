package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.List;

/** Stand-in (WMRouter): handles a request after its interceptors let it through. */
public abstract class UriHandler {
    protected final List<UriInterceptor> interceptors = new ArrayList<>();

    public UriHandler addInterceptor(UriInterceptor interceptor) {
        if (interceptor != null) interceptors.add(interceptor);
        return this;
    }

    public UriHandler addInterceptors(UriInterceptor... list) {
        if (list != null) for (UriInterceptor i : list) addInterceptor(i);
        return this;
    }

    public void handle(final UriRequest request, final UriCallback callback) {
        if (!shouldHandle(request)) {
            callback.onNext();
            return;
        }
        // WMRouter skips the interceptors when the request asks it to, but this stub always runs
        // them before handleInternal.
        intercept(new ArrayList<>(interceptors), 0, request, callback);
    }

    private void intercept(List<UriInterceptor> list, int index, UriRequest request, UriCallback callback) {
        if (index >= list.size()) {
            handleInternal(request, callback);
            return;
        }
        list.get(index).intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                intercept(list, index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }

    protected abstract boolean shouldHandle(UriRequest request);

    protected abstract void handleInternal(UriRequest request, UriCallback callback);

}

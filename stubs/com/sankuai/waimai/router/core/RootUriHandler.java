package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.List;

/** Stand-in (WMRouter): the first handler of every request: global interceptors, then its child handlers in order. */
public class RootUriHandler extends UriHandler {
    private final List<UriHandler> children = new ArrayList<>();

    public RootUriHandler addChildHandler(UriHandler handler) {
        children.add(handler);
        return this;
    }

    public List<UriHandler> getChildHandlers() {
        return children;
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        next(0, request, callback);
    }

    private void next(int index, UriRequest request, UriCallback callback) {
        if (index >= children.size()) {
            callback.onNext();
            return;
        }
        children.get(index).handle(request, new UriCallback() {
            @Override
            public void onNext() {
                next(index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }

    /** Runs a request and reports its result to the request (404 when nothing handled it). */
    public void startUri(UriRequest request) {
        // No checks run first here; WMRouter's startUri ends a request that has no context or an
        // empty URI with 400 before handling it.
        handle(request, new UriCallback() {
            @Override
            public void onNext() {
                request.onComplete(UriResult.CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int resultCode) {
                request.onComplete(resultCode);
            }
        });
    }
}

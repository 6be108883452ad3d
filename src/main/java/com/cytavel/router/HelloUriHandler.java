/*
 * Adapts the router's UriHandler to HelloUriRequest, and requests of any other type are never
 * handled. Subclasses report through HelloUriCallback: success continues the chain with onNext,
 * and failure ends it with onComplete and the given code.
 */
package com.cytavel.router;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

public abstract class HelloUriHandler extends UriHandler {

    @Override
    protected boolean shouldHandle(UriRequest request) {
        if (request instanceof HelloUriRequest) {
            return shouldHandler((HelloUriRequest) request);
        }
        return false;
    }

    @Override
    protected void handleInternal(UriRequest request, final UriCallback callback) {
        // For a request of another type nothing is called on the callback; shouldHandle already
        // returns false for such requests.
        if (request instanceof HelloUriRequest) {
            handleInternal((HelloUriRequest) request, new HelloUriCallback() {
                @Override
                public void onSuccess() {
                    callback.onNext();
                }

                @Override
                public void onFailure(int code) {
                    callback.onComplete(code);
                }
            });
        }
    }

    protected abstract boolean shouldHandler(HelloUriRequest request);

    protected abstract void handleInternal(HelloUriRequest request, HelloUriCallback callback);
}

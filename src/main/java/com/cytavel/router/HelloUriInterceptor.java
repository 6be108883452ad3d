/*
 * Adapts UriInterceptor to HelloUriRequest: other requests pass straight through with onNext, and
 * a failure code from a subclass ends the request through onComplete.
 */
package com.cytavel.router;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

public abstract class HelloUriInterceptor implements UriInterceptor {

    @Override
    public void intercept(UriRequest request, final UriCallback callback) {
        if (request instanceof HelloUriRequest) {
            intercept((HelloUriRequest) request, new HelloUriCallback() {
                @Override
                public void onSuccess() {
                    callback.onNext();
                }

                @Override
                public void onFailure(int code) {
                    callback.onComplete(code);
                }
            });
        } else {
            callback.onNext();
        }
    }

    protected abstract void intercept(HelloUriRequest request, HelloUriCallback callback);
}

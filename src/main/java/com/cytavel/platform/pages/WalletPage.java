/*
 * Routes a request to the home route with the "wallet" bottom tab, copies the URI's toTop query
 * parameter into an extra of the same name, and then adds the request's own extras. A URI without
 * toTop puts null. shouldHandler accepts every request.
 */
package com.cytavel.platform.pages;

import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;
import com.cytavel.router.HelloUriRequest;

public class WalletPage extends HelloUriHandler {

    @Override
    protected void handleInternal(HelloUriRequest request, HelloUriCallback callback) {
        HelloRouter.createPathRequest(request.getContext(), "/app/home")
                .putExtra("bottomTab", "wallet")
                .putExtra("toTop", request.getUri().getQueryParameter("toTop"))
                .putExtras(request.getExtras())
                .start();
    }

    @Override
    protected boolean shouldHandler(HelloUriRequest request) {
        return true;
    }
}

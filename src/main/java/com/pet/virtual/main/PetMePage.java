/*
 * Router handler that accepts every request and redirects it to the /app/home path. It sets
 * bottomTab to petMe, passes the original URI string as originUrl, and copies the request's own
 * extras onto the new request.
 */
package com.pet.virtual.main;

import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;
import com.cytavel.router.HelloUriRequest;

public class PetMePage extends HelloUriHandler {

    @Override
    protected void handleInternal(HelloUriRequest request, HelloUriCallback callback) {
        HelloRouter.createPathRequest(request.getContext(), "/app/home")
                .putExtra("bottomTab", "petMe")
                .putExtra("originUrl", request.getUri().toString())
                .putExtras(request.getExtras())
                .start();
    }

    @Override
    protected boolean shouldHandler(HelloUriRequest request) {
        return true;
    }
}

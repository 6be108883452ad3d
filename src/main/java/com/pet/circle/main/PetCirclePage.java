/*
 * Router handler that accepts every request and forwards it to the /app/home path with the
 * petCircle bottom tab selected, passing along the original URI and the request's extras.
 */
package com.pet.circle.main;

import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;
import com.cytavel.router.HelloUriRequest;

public class PetCirclePage extends HelloUriHandler {

    @Override
    protected boolean shouldHandler(HelloUriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(HelloUriRequest request, HelloUriCallback callback) {
        HelloRouter.createPathRequest(request.getContext(), "/app/home")
                .putExtra("bottomTab", "petCircle")
                .putExtra("originUrl", request.getUri().toString())
                .putExtras(request.getExtras())
                .start();
    }
}

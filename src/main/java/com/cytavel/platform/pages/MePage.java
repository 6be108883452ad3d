package com.cytavel.platform.pages;

import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;
import com.cytavel.router.HelloUriRequest;

public class MePage extends HelloUriHandler {

    @Override
    protected void handleInternal(HelloUriRequest request, HelloUriCallback callback) {
        // Opens the home route with the me tab ("petMe") selected, passing the incoming request's
        // extras along.
        HelloRouter.createPathRequest(request.getContext(), "/app/home")
                .putExtra("bottomTab", "petMe")
                .putExtras(request.getExtras())
                .start();
    }

    @Override
    protected boolean shouldHandler(HelloUriRequest request) {
        return true;
    }
}

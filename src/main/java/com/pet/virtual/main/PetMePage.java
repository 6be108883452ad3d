package com.pet.virtual.main;

import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;
import com.cytavel.router.HelloUriRequest;

public class PetMePage extends HelloUriHandler {

    @Override
    protected void handleInternal(HelloUriRequest request, HelloUriCallback callback) {
        // Every request reaching this handler is sent on, since shouldHandler accepts all of them.
        HelloRouter.c(request.l(), "/app/home")
                .a("bottomTab", "petMe")
                .a("originUrl", request.m().toString())
                .a(request.g())
                .a();
    }

    @Override
    protected boolean shouldHandler(HelloUriRequest request) {
        return true;
    }
}

/*
 * Every request is accepted by shouldHandler and forwarded to the "/app/home" path with the
 * bottomTab extra set to "petMain", followed by all extras the caller supplied.
 */
package com.pet.business.main;

import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;
import com.cytavel.router.HelloUriRequest;

/**
 * 宠物主框架路由
 */
public class PetHomeMainPage extends HelloUriHandler {

    @Override
    protected boolean shouldHandler(final HelloUriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(final HelloUriRequest request,
        final HelloUriCallback callback) {
        HelloRouter.createPathRequest(request.getContext(), "/app/home")
            .putExtra("bottomTab", "petMain")
            .putExtras(request.getExtras())
            .start();
    }
}

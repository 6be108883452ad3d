package com.cytavel.router.listener;

import com.cytavel.router.HelloUriRequest;

/** Told when a route request finished: opened, or failed with a result code. */
public interface OnCompleteListener {
    void onSuccess(HelloUriRequest request);

    void onError(HelloUriRequest request, int resultCode);
}

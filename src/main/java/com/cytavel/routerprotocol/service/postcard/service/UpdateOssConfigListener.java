package com.cytavel.routerprotocol.service.postcard.service;

/** Told when the object store settings were refreshed. */
public interface UpdateOssConfigListener {
    void success();

    default void failure(Exception e) {
    }
}

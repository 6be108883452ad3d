package com.cytavel.routerprotocol.service.postcard.service;

/** Told when the object store settings were refreshed. */
public interface UpdateOssConfigListener {
    void success();

    /** The refresh failed; msg is the server's message. */
    void failed(String msg);
}

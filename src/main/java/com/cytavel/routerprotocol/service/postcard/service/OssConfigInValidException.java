package com.cytavel.routerprotocol.service.postcard.service;

/** The object store settings are missing or incomplete, so nothing can be uploaded. */
public class OssConfigInValidException extends Exception {
    public OssConfigInValidException() {
        super("oss config is invalid");
    }
}

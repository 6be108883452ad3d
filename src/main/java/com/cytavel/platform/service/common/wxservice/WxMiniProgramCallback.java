package com.cytavel.platform.service.common.wxservice;

/** Receives the extMsg a launched mini program returns. */
public interface WxMiniProgramCallback {
    void onMiniProgramResult(String extMsg);
}

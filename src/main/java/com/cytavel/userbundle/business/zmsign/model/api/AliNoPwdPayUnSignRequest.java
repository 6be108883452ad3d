/*
 * Body of ZmsignService.unSign: only the scene whose agreement is cancelled, tagged with its
 * action by @ActionValue.
 */
package com.cytavel.userbundle.business.zmsign.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/** Cancels the Alipay password-free payment agreement of a scene. */
@ActionValue("user.alipay.noPwdPay.unSign")
public class AliNoPwdPayUnSignRequest extends BaseApiModel {
    /**
     * Null unless set; it should match the scene used when signing.
     */
    private String sceneType;

    public String getSceneType() { return sceneType; }
    public void setSceneType(String sceneType) { this.sceneType = sceneType; }
}

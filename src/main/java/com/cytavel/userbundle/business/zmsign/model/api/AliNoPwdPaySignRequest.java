/*
 * Body of ZmsignService.sign: two string fields with plain accessors, tagged with its server
 * action by @ActionValue.
 */
package com.cytavel.userbundle.business.zmsign.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/** Asks for the Alipay agreement-signing link of a scene; Alipay returns to aliPayReturnUrl. */
@ActionValue("user.alipay.noPwdPay.sign")
public class AliNoPwdPaySignRequest extends BaseApiModel {
    /**
     * Null unless set before the call.
     */
    private String aliPayReturnUrl;
    /**
     * Names the agreement scene, the same key that AliNoPwdPayUnSignRequest sends.
     */
    private String sceneType;

    public String getAliPayReturnUrl() { return aliPayReturnUrl; }
    public void setAliPayReturnUrl(String aliPayReturnUrl) { this.aliPayReturnUrl = aliPayReturnUrl; }
    public String getSceneType() { return sceneType; }
    public void setSceneType(String sceneType) { this.sceneType = sceneType; }
}

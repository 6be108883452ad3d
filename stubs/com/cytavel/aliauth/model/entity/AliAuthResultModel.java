/* Stand-in for the Alipay authorisation SDK's result (see AliAuthAgentGrantStatus). */
package com.cytavel.aliauth.model.entity;

public class AliAuthResultModel {
    private String resultStatus;
    private String authCode;
    private String memo;

    public String getResultStatus() { return resultStatus; }
    public void setResultStatus(String resultStatus) { this.resultStatus = resultStatus; }
    public String getAuthCode() { return authCode; }
    public void setAuthCode(String authCode) { this.authCode = authCode; }
    public String getMemo() { return memo; }
    public void setMemo(String memo) { this.memo = memo; }
}

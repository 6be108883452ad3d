/* Stand-in for the Alipay authorisation SDK's signed order (see AliAuthAgentGrantStatus). */
package com.cytavel.aliauth.model.entity;

public class AuthOrderInfo {
    private String orderInfo;

    public String getOrderInfo() { return orderInfo; }
    public void setOrderInfo(String orderInfo) { this.orderInfo = orderInfo; }
}

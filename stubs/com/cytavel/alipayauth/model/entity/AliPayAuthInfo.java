/* Stand-in for the third-party sign-in SDK's Alipay request (see AliPayPlatform): the signed order. */
package com.cytavel.alipayauth.model.entity;

public class AliPayAuthInfo {
    private String orderInfo;

    public String getOrderInfo() { return orderInfo; }
    public void setOrderInfo(String orderInfo) { this.orderInfo = orderInfo; }
}

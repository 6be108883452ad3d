package com.dalbelio.module.pay.intf;

/** Part of the payment SDK stand-in: asked to create the order on the app's server before paying. */
public interface IPayPreOrder {
    void initPreOrder(String payCallbackMsg);
}

package com.dalbelio.module.pay.intf;

/** Part of the payment SDK stand-in: where the SDK reads the user's login token and ticket. */
public interface IToken {
    String getToken();

    String getTicket();
}

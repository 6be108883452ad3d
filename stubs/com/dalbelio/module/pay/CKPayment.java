package com.dalbelio.module.pay;

import com.dalbelio.module.pay.intf.IToken;

/**
 * Stand-in for the legacy payment SDK's entry (not served): init keeps the login token source the
 * SDK's pay requests would carry; no payment is ever made by it.
 */
public final class CKPayment {
    private static final CKPayment INSTANCE = new CKPayment();
    private IToken token;

    private CKPayment() {
    }

    public static CKPayment getInstance() {
        return INSTANCE;
    }

    public void init(IToken token) {
        this.token = token;
    }

    private static volatile boolean paid;

    /** Payments answer unpaid; only a test may make them answer paid. */
    public static void setPaid(boolean paid) {
        CKPayment.paid = paid;
    }

    static boolean isPaid() {
        return paid;
    }
}

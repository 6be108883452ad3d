package com.dalbelio.module.pay.exception;

/** Part of the payment SDK stand-in: a pay config the SDK cannot read. */
public class FormatException extends Exception {
    public FormatException(String message) {
        super(message);
    }
}

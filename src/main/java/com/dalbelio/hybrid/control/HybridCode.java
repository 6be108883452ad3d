package com.dalbelio.hybrid.control;

/** Result codes of an answer to a web page. */
public enum HybridCode {
    OK(0),
    FAIL(-1),
    NO_SERVICE(-2),
    NO_METHOD(-3);

    public final int code;

    HybridCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

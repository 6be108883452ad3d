/*
 * A plain bean with the four fields of a page answer, under the same keys
 * JsCallbackHandler.buildResult writes. Until it is set, code is 0, which is HybridCode.OK.
 */
package com.dalbelio.hybrid.entity;

/** The answer handed to the page's callback function: code (0 ok), message, data, call id. */
public class HyCallBack {
    private int code;
    private String msg;
    private Object data;
    private String callbackId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}

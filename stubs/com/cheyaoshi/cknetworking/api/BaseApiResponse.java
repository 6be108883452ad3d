package com.cheyaoshi.cknetworking.api;

/**
 * Stands in for the legacy CKNetworking SDK's reply base (not served): the gateway envelope
 * {"code":..,"msg":..,"data":..}; data is read as plain JSON values (Map, List, String, Double,
 * Boolean). Code 0 is success.
 */
public class BaseApiResponse {
    private int code;
    private String msg;
    private Object data;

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

    public boolean isSuccess() {
        return code == 0;
    }
}

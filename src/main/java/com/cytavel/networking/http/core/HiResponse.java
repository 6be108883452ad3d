package com.cytavel.networking.http.core;

/**
 * The gateway's reply envelope: {"code":0,"msg":"...","data":...}. Code 0 is success, 103 means
 * the token is missing or no longer valid; any other code is an API failure. exception is set
 * when no reply was read at all (I/O, HTTP or parse error).
 */
public class HiResponse<T> {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_TOKEN_ERROR = 103;

    private int code;
    private String msg;
    private T data;
    private transient boolean exception;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean getException() {
        return exception;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public boolean isSuccess() {
        return !exception && code == CODE_SUCCESS;
    }

    public boolean isTokenError() {
        return !exception && code == CODE_TOKEN_ERROR;
    }

    /** The server answered with an error code other than a token error. */
    public boolean isApiFailed() {
        return !exception && code != CODE_SUCCESS && code != CODE_TOKEN_ERROR;
    }
}

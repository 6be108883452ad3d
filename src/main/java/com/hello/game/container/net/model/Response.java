/*
 * Generic result holder with a code defaulting to -1, an empty message and a typed payload.
 */
package com.hello.game.container.net.model;

public class Response<T> {
    private int code = -1;
    private String msg = "";
    private T data;
}

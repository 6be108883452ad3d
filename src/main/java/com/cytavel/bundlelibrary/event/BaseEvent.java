/*
 * Abstract event holding typed data, two int arguments, a what code defaulting to -1, and a
 * callback.
 */
package com.cytavel.bundlelibrary.event;

import lombok.Data;

@Data
public abstract class BaseEvent<T> implements Event {
    public int arg1;
    public int arg2;
    private T data;
    private int what = -1;
    private Runnable callback;
}

package com.yanzhenjie.permission;

/** Receives the result of a permission request (the granted or the denied permissions). */
public interface Action<T> {
    void onAction(T data);
}

/*
 * Reports an outcome as a result string on success or as a message on error.
 */
package com.hello.game.container.service;

public interface CallBack {
    void onSuccess(String result);
    void onError(String message);
}

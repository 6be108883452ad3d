package io.rong.imkit.manager;

/** Stand-in for RongCloud IMKit's media send listener (callers name the failure either way). */
public interface ISendMessageListener {
    void onSuccess();

    default void onFail() {}

    default void onFailure() {}
}

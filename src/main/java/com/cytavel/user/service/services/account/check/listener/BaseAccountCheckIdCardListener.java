package com.cytavel.user.service.services.account.check.listener;

/**
 * Result of the ID-card check. A plain listener hears matched / mismatched and the page closes;
 * a callback listener gets the outcome with a callback and closes the page when it calls
 * onCheckFinished.
 */
public interface BaseAccountCheckIdCardListener {
    void onCancel();

    default void onIdCardMatched() {
    }

    default void onIdCardMismatched() {
    }

    default void onIdCardMatchedWithCallback(IAccountCheckIdCardCallbackListener callback) {
    }

    default void onIdCardMismatchedWithCallback(IAccountCheckIdCardCallbackListener callback) {
    }
}

package com.cytavel.user.service.services.account.check.listener;

/** Handed to a callback listener: it calls onCheckFinished when the ID-card page may close. */
public interface IAccountCheckIdCardCallbackListener {
    void onCheckFinished();
}

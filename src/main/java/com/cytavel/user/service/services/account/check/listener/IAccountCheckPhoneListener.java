package com.cytavel.user.service.services.account.check.listener;

/** Result of the SMS-code phone check. */
public interface IAccountCheckPhoneListener {
    void onCheckPhoneSuccess();

    void onCheckCancelled();
}

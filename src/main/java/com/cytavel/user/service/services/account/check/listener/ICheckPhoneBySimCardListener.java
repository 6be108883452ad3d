package com.cytavel.user.service.services.account.check.listener;

/** Whether the account's phone number is the one of the SIM in the device. */
public interface ICheckPhoneBySimCardListener {
    void onCheckResult(boolean match);

    void onCheckFailed(String code, String message);
}

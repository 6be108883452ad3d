/*
 * Makes matched and mismatched abstract and leaves the callback outcomes as empty defaults.
 */
package com.cytavel.user.service.services.account.check.listener;

public interface AccountCheckIdCardListener extends BaseAccountCheckIdCardListener {
    @Override
    void onIdCardMatched();

    @Override
    void onIdCardMismatched();
}

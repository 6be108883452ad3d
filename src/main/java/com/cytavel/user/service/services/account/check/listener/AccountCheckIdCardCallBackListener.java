/*
 * Redeclares the two callback outcomes as abstract, so implementers must handle both while the
 * plain outcomes keep their empty defaults.
 */
package com.cytavel.user.service.services.account.check.listener;

public interface AccountCheckIdCardCallBackListener extends BaseAccountCheckIdCardListener {
    @Override
    void onIdCardMatchedWithCallback(IAccountCheckIdCardCallbackListener callback);

    @Override
    void onIdCardMismatchedWithCallback(IAccountCheckIdCardCallbackListener callback);
}

/*
 * Starts checks that the person using the device owns the account. Each check method returns
 * nothing and reports its result through the listener it is given.
 */
package com.cytavel.user.service.services.account.check;

import android.app.Activity;
import android.content.Context;

import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardCallBackListener;
import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardListener;
import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener;
import com.cytavel.user.service.services.account.check.listener.ICheckPhoneBySimCardListener;

/** Checks that the person at the phone is the account holder: SMS code, ID-card number, SIM. */
public interface IUserAccountCheckService {
    void startCheckPhone(Activity activity, String token, IAccountCheckPhoneListener listener);

    void startCheckIdCard(Context context, String token, AccountCheckIdCardListener listener);

    /**
     * The two ID-card overloads differ only in the listener. The plain one hears matched or
     * mismatched, and the callback one also receives an IAccountCheckIdCardCallbackListener.
     */
    void startCheckIdCard(Context context, String token, AccountCheckIdCardCallBackListener listener);

    void checkPhoneBySimCard(Context context, String userGuid, ICheckPhoneBySimCardListener listener);
}

/*
 * Starts the account verification flows. Phone checks run through CaptchaHelper with a token,
 * ID-card checks open UserIdCardVerifyActivity with a token, and SIM-card matching is delegated to
 * CheckUserPhoneUtils. In the phone and ID-card paths, the caller's listener is registered with a
 * callback holder before the flow starts, so it is already in place when the flow begins.
 */
package com.cytavel.userbundle.remote.service.account.check;

import android.app.Activity;
import android.content.Context;

import com.cytavel.user.service.services.account.check.IUserAccountCheckService;
import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardCallBackListener;
import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardListener;
import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener;
import com.cytavel.user.service.services.account.check.listener.ICheckPhoneBySimCardListener;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.UserIdCardVerifyActivity;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.listener.AccountCheckIdCardCallBackUtil;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.CaptchaHelper;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.checksimcard.CheckUserPhoneUtils;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.AccountCheckPhoneCallbackUtil;

public class UserAccountCheckServiceImpl implements IUserAccountCheckService {

    @Override
    public void startCheckPhone(Activity activity, String token, final IAccountCheckPhoneListener listener) {
        // A new CaptchaHelper is built for each call around the given activity, and the listener
        // is set before startCheck runs.
        CaptchaHelper captchaHelper = new CaptchaHelper(activity);
        AccountCheckPhoneCallbackUtil.setListener(listener);
        captchaHelper.startCheck(token);
    }

    @Override
    public void startCheckIdCard(Context context, String token, AccountCheckIdCardListener listener) {
        // Both ID-card overloads start the same activity and differ only in the listener type. In
        // each, the listener is set before the activity starts.
        AccountCheckIdCardCallBackUtil.setListener(listener);
        UserIdCardVerifyActivity.start(context,token);
    }

    @Override
    public void startCheckIdCard(Context context, String token, AccountCheckIdCardCallBackListener listener) {
        AccountCheckIdCardCallBackUtil.setListener(listener);
        UserIdCardVerifyActivity.start(context,token);
    }

    /**
     * 校验手机号码该SIM卡是否匹配
     *
     * @param context
     * @param userGuid
     * @param listener
     */
    @Override
    public void checkPhoneBySimCard(Context context, String userGuid, ICheckPhoneBySimCardListener listener) {
        CheckUserPhoneUtils.checkPhoneBySimCard(context,userGuid,listener);
    }
}

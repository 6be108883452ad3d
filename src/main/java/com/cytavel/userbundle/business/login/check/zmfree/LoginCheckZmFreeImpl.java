/*
 * Loads the user's account info after a login and, once the load succeeds, ends the login screen.
 * The success callback hides loading, clears the last deposit-success record for most statuses,
 * broadcasts the login action, and then calls the listener or finishes according to the login
 * type. Only the success callback is handled in this class.
 */
package com.cytavel.userbundle.business.login.check.zmfree;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener;
import com.cytavel.platform.accountinfo.useraccount.UserAccountInfoLoader;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.login.check.ILoginCheck;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

public class LoginCheckZmFreeImpl extends AbstractMustLoginPresenter implements ILoginCheckZmFree {

    private ILoginCheckZmFree.View view;

    public LoginCheckZmFreeImpl(Context context, ILoginCheckZmFree.View view) {
        super(context, view);
        this.context = context;
        this.view = view;
    }

    /**
     * Returns at once; all work happens in the success callback. For loginType 2 the result is
     * onJumpPage or view.finish. Any other type uses onJumpPage or openHomeAndFinish, so home
     * opens only after a token-invalid login. zmxyFreeResult is consulted only for type 2.
     */
    public void loadAccountInfo(final int loginType, final String zmxyFreeResult, final ILoginCheck.OnLoginSuccessListener loginSuccessListener) {
        //请求用户账户信息
        UserAccountInfoLoader.Companion.loadUserAccountInfo(context, new OnLoadSuccessListener<UserAccountInfo>() {
            @Override
            public void onLoadSuccess(UserAccountInfo data) {
                view.hideLoading();
                //检查押金状态
                updateAccountStatus(data.getAccountStatus());
                //发送登录后的广播
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.login.action"));

                if (loginType == 2) {
                    // Calling equals on the constant means a null zmxyFreeResult simply evaluates
                    // to false.
                    if(LoginInfo.ZMXY_FREE_RESULT_SUCCESS.equals(zmxyFreeResult)){
                        SuccessInfo successInfo = new SuccessInfo();
                        successInfo.setTitle(getString(R.string.str_zmmy_success));
                        successInfo.setShowZmLogo(true);
                    }
                    if (loginSuccessListener != null) {
                        loginSuccessListener.onJumpPage();
                    } else {
                        view.finish();
                    }
                } else {
                    if (loginSuccessListener != null) {
                        loginSuccessListener.onJumpPage();
                    } else {
                        openHomeAndFinish();
                    }
                }

            }
        });
    }

    /**
     * 账户状态不为-1、-2时，清除上次押金成功的记录
     *
     * @param accountStatus 账户状态
     */
    private void updateAccountStatus(int accountStatus) {
        // For example, status 0 clears the record, while -1 or -2 keep it.
        if (accountStatus != -2 && accountStatus != -1) {
            SPHandle.getNamed(context, "sp_last_deposit_success").clear2();
        }
    }

    private void openHomeAndFinish(){
        boolean isTokenInvalid = SPHandle.getNamed(context, "sp_user_login").getBooleanOrDefault("user_login_is_from_token_invalid", false);
        if(isTokenInvalid){
            ModuleManager.start(context, "module.action.app.home", null, 335544320);
        }
        view.finish();
    }

    @Override
    public boolean isDestroy() {
        // When a lifecycle owner is available, its DESTROYED state is the answer; otherwise the
        // inherited check is used.
        if (lifecycleOwner != null){
            return lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
        }
        return super.isDestroy();
    }

}

/*
 * Implements the account service used by other modules. Login state comes from the user GUID
 * stored in the local database, and each call for a sub-service returns a new instance. The
 * remaining methods either start network calls whose results reach a listener on the main thread
 * or build a dialog. The OYO auth path keeps one lazily created OyoAuthManager in a field, so
 * getUserAuthInfo must run with type 0 before cancelUserAuth has any effect.
 * checkSecurityPswStatus reports through its listener whether a security password is set, and
 * getSetSecurityPSWGuideDialog builds a two-button dialog whose confirm button starts
 * SetUserSecurityPSWActivity.
 */
package com.cytavel.userbundle.remote.service.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hello.pet.R;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.user.service.services.account.IUserAccountService;
import com.cytavel.user.service.services.account.mineInfo.IMineInfoRemoteService;
import com.cytavel.user.service.services.account.userinfo.IUserInfoRemoteService;
import com.cytavel.user.service.services.account.userinfo.listener.OnGetSecurityPswStatusListener;
import com.cytavel.user.service.services.account.userinfo.listener.OnOpenFzUrlListener;
import com.cytavel.user.service.services.account.userinfo.listener.OnRequestAuthInfoListener;
import com.cytavel.user.service.services.account.userinfo.listener.OnUserAuthCodeListener;
import com.cytavel.user.service.services.account.userinfo.model.entity.AccountAuthInfo;
import com.cytavel.userbundle.business.auth.oyoauth.OyoAuthManager;
import com.cytavel.userbundle.business.login.datasource.LoginService;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setinfo.model.api.CheckSecurityPSWStatusAction;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.remote.service.account.mineInfo.MineInfoRemoteServiceImpl;
import com.cytavel.userbundle.remote.service.account.userinfo.UserInfoRemoteServiceImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @Description: 获取用户最简单的用户信息
 */
public class AccountRemoteServiceImpl implements IUserAccountService {

    /**
     * Created on the first getUserAuthInfo call with type 0 and reused after that; it stays null
     * until then, which is why cancelUserAuth checks it before use.
     */
    private OyoAuthManager oyoAuthManager;

    /**
     * Logged in means the database holds a non-empty user GUID; a null GUID and an empty GUID both
     * count as logged out.
     */
    @Override
    public boolean isLogin() {
        //利用数据库获取userGuid
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserDBAccessor().getUserGuid());
    }

    @Override
    public IUserInfoRemoteService getUserInfoRemoteService() {
        // A new instance is built on every call rather than cached here.
        return new UserInfoRemoteServiceImpl();
    }

    @Override
    public IMineInfoRemoteService getMineInfo() {
        return new MineInfoRemoteServiceImpl();
    }

    /**
     * Only type 0 is handled; any other type returns without ever calling the listener. The
     * current activity is handed to the manager before each request, and the fixed value "101" is
     * passed along with cityCode.
     */
    @Override
    public void getUserAuthInfo(Activity currentActivity, String cityCode, int type, final OnUserAuthCodeListener listener) {
        // 目前只有OYO类型：type = 0
        if (type == 0) {
            if (oyoAuthManager == null) {
                oyoAuthManager = new OyoAuthManager();
            }
            oyoAuthManager.setCurrentActivity(currentActivity);
            oyoAuthManager.getUserAuthInfo(cityCode, "101", listener);
        }
    }

    /**
     * 获取用户授权码，不传cityCode 等同于传空字符串
     *
     * @param currentActivity
     * @param type
     * @param listener
     */
    @Override
    public void getUserAuthInfo(Activity currentActivity, int type, OnUserAuthCodeListener listener) {
        getUserAuthInfo(currentActivity,"",type,listener);
    }

    /**
     * 取消用户授权码
     */
    @Override
    public void cancelUserAuth(int type) {
        // Only type 0 is handled, and only once getUserAuthInfo has created the manager; before
        // that the call does nothing. The cancel is carried out through the manager's onResume.
        if (type == 0) {
            if (oyoAuthManager != null) {
                oyoAuthManager.onResume();
            }
        }
    }

    @Override
    public void requestAuth(final OnRequestAuthInfoListener authInfoListener) {
        // Results are observed on the main thread. The super calls keep the base ApiObserver
        // handling, and a null listener simply drops both outcomes.
        AuthAction action = new AuthAction();
        UserNetClient.INSTANCE.createService(LoginService.class)
                .requestAccountAuth(action)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<AccountAuthInfo>() {
                    @Override
                    public void onApiSuccess(AccountAuthInfo authInfo) {
                        super.onApiSuccess(authInfo);
                        if (authInfoListener != null) {
                            authInfoListener.onSuccess(authInfo);
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        super.onApiFailed(errorCode, message);
                        if (authInfoListener != null) {
                            authInfoListener.onFailed(errorCode, message);
                        }
                    }
                });
    }

    @Override
    public boolean hasAliBcAuth() {
        // Always false here, whatever the account state.
        return false;
    }

    @Override
    public void openFzUrl(Activity currentActivity,String fzUrl,WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient, OnOpenFzUrlListener listener){

    }


    /**
     * 判断用户是否设置安全密码
     * @param listener
     */
    @Override
    public void checkSecurityPswStatus(final OnGetSecurityPswStatusListener listener) {
        // The request runs on an IO thread and reports on the main thread. The listener is called
        // without a null check, so it must not be null. A null result from the server ends the
        // call without notifying the listener, so the caller gets neither success nor failure in
        // that case.
        CheckSecurityPSWStatusAction action = new CheckSecurityPSWStatusAction();
        UserNetClient.INSTANCE.createService(SetInfoService.class)
                .checkSecurityPSWStatus(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Boolean>() {
                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        listener.onFailed(errorCode,message);
                    }

                    @Override
                    public void onApiSuccess(Boolean isSet) {
                        super.onApiSuccess(isSet);
                        if(isSet==null){
                            return;
                        }
                        listener.onSuccess(isSet);
                    }
                });
    }

    /**
     * 获取设置安全密码弹窗
     * @param context
     * @return
     */
    @Override
    public Dialog getSetSecurityPSWGuideDialog(final Context context) {
        // Two buttons are added in order: type 1, which only dismisses, and then type 0, which
        // dismisses and starts SetUserSecurityPSWActivity from the captured context with no extra
        // argument. The back key may cancel the dialog, but a touch outside it does not.
        HMUIDialogHelper.MessageBuilder builder = new HMUIDialogHelper.Builder04(context)
                .setMessage(context.getString(R.string.user_string_security_psw_dialog_tips_content_text));
        IDialogContentProvider.ButtonParams buttonParams0 = new IDialogContentProvider.ButtonParams();
        buttonParams0.setText(context.getString(R.string.user_string_security_psw_dialog_tips_cancel_text));
        buttonParams0.setType(1);
        buttonParams0.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HMUIDialogHelper.dismissDialog(v);
            }
        });
        IDialogContentProvider.ButtonParams buttonParams1 = new IDialogContentProvider.ButtonParams();
        buttonParams1.setText(context.getString(R.string.user_string_security_psw_dialog_tips_go_setting_text));
        buttonParams1.setType(0);
        buttonParams1.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HMUIDialogHelper.dismissDialog(v);
                SetUserSecurityPSWActivity.start(context,null);
            }
        });
        builder.addButton(buttonParams0);
        builder.addButton(buttonParams1);
        HMUIAlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }
}

/*
 * Implements the account service. Login state comes from the token held by the database accessor,
 * and login screens open through the router at the "/user/login" path. Login and logout events go
 * out to a list of registered observers. Logout runs a logout command whose callback reopens the
 * login screen with an extra marking the token as invalid. It does so whether logout finishes or
 * fails. The notify methods change no state of their own and only fan the event out.
 */
package com.cytavel.platform.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HelloAccountServiceImpl implements IAccountService {
    /**
     * Copy-on-write list: each notify loop walks a snapshot, so an observer may register or
     * unregister from inside its callback without a ConcurrentModificationException.
     */
    private final List<Observer> mObservers = new CopyOnWriteArrayList<>();

    @Override
    public boolean isLogin() {
        // A null or empty token counts as logged out, and any non-empty string counts as logged
        // in; nothing else about the token is checked here.
        String token = DBAccessor.getInstance().getUserAccessor().getToken();
        if (!TextUtils.isEmpty(token)) {
            return true;
        }
        return false;
    }

    @Override
    public void startLogin(Context context) {
        HelloRouter.openPath(context, "/user/login");
    }

    @Override
    public void registerObserver(Observer observer) {
        // Null is ignored, and an observer already present by equals is not added a second time.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public void unregisterObserver(Observer observer) {
        if (observer != null) {
            mObservers.remove(observer);
        }
    }

    @Override
    public void notifyLoginSuccess() {
        for (Observer observer : mObservers) {
            observer.onLoginSuccess();
        }
    }

    @Override
    public void notifyLoginCancel() {
        for (Observer observer : mObservers) {
            observer.onLoginCancel();
        }
    }

    @Override
    public void notifyLoginFailure() {
        for (Observer observer : mObservers) {
            observer.onLoginFailure();
        }
    }

    @Override
    public void notifyLogout() {
        for (Observer observer : mObservers) {
            observer.onLogout();
        }
    }
    private List<Observer> getObservers(){
        return mObservers;
    }

    @Override
    public void startLogout(Context context) {
        // The callback keeps the given context so that the login screen can be started from it
        // once the logout command reports back.
        new LogoutCommandImpl(context, new OnLogoutFinishOpenLogin(context)).execute();
    }

    static class OnLogoutFinishOpenLogin implements LogoutCommand.Callback{
        private Context context ;
        public OnLogoutFinishOpenLogin(Context context){
            this.context = context;
        }

        @Override
        public void onLogoutFinish() {
            HelloUriRequest request = HelloRouter.createPathRequest(context, "/user/login");
            // 非 Activity 的 Context 需以新任务栈启动
            if (!(context instanceof Activity)){
                request.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The isFromTokenInValid extra is set to true for every logout, whatever caused it.
            request.putExtra("isFromTokenInValid", true).start();
        }

        @Override
        public boolean isDestroy() {
            return false;
        }

        @Override
        public void onFailed(int i, String s) {
            // A failed logout leads to the same login screen as a finished one; the error code and
            // message are not used.
            onLogoutFinish();
        }
    }
}

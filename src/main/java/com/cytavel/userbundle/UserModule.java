/*
 * Sets up the user module when the app starts. Setup stores the application and picks an
 * environment tag from the bundle, falling back to "pro". It then registers a navigator with the
 * action strings it answers to, an IUserModuleService implementation, a local login/logout
 * receiver and screenshot lifecycle callbacks. It initializes UserComponent with the tag last. Any
 * exception in setup is sent as a tracking event and printed instead of being thrown, so a failure
 * partway skips the remaining steps. The inner navigator answers five actions with transactors
 * through requestRemote, and its start method opens screens for three action names.
 */
package com.cytavel.userbundle;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.ModuleAdapter;
import com.cytavel.startup.annotation.StartUp;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;
import com.cytavel.user.service.IUserModuleService;
import com.cytavel.user.service.actions.model.UserModuleInitConfig;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.unreadmessage.MessageCenterHelper;
import com.cytavel.userbundle.environment.UserComponent;
import com.cytavel.userbundle.remote.UserModuleServiceImpl;
import com.cytavel.userbundle.transactor.MessageNumsTransactor;
import com.cytavel.userbundle.transactor.UserHelloBTransactor;
import com.cytavel.userbundle.transactor.UserProtocolUpdateTransactor;
import com.cytavel.userbundle.transactor.UserSharedAccountTransactor;
import com.cytavel.userbundle.screenshot.callback.ScreenShotCallbacks;
import com.cytavel.userbundle.utils.ApplicationInstance;
import com.cytavel.userbundle.utils.UserModuleConfigInstance;

import java.util.ArrayList;
import java.util.List;

@StartUp(group = "moduleInit", mainThreadWait = true, name = "UserModule")
public class UserModule extends ModuleAdapter {

    private static final String MODULE_ID = "com.cytavel.userbundle.UserModule";

    /**
     * Logged in means the token stored by the user accessor is non-empty, so both a null token and
     * "" count as logged out.
     */
    protected static boolean isLogin() {
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken());
    }

    @Override
    public void initialize(Application application, Bundle bundle) {
        try {
            ApplicationInstance.INSTANCE.setApplication(application);
            // envTag stays null when there is no bundle or it lacks the "envTag" key.
            String envTag = null;
            if(bundle != null && bundle.containsKey("envTag")){
                envTag = bundle.getString("envTag");
            }

            // Catches both the null case above and an explicitly empty value, so a bundle with
            // envTag "" also ends up using "pro".
            if(TextUtils.isEmpty(envTag)) {
                envTag = "pro";
            }

            final String moduleId = MODULE_ID;
            registerNavigator(moduleId, new ModuleNavigator());
            // Each string here must match a case in ModuleNavigator below to have any effect;
            // requestRemote handles the five "atlas.transaction" entries and start handles three
            // of the "action.user" entries.
            List<String> supportActios = new ArrayList<>();
            supportActios.add("atlas.transaction.intent.action.user.fundsInfo");
            supportActios.add("atlas.transaction.intent.action.user.helloB");
            supportActios.add("atlas.transaction.intent.action.user.sharedAccount");
            supportActios.add("atlas.transaction.intent.action.user.protocolUpdate");
            supportActios.add("atlas.transaction.intent.action.user.messagesNums");
            supportActios.add("action.user.login");
            supportActios.add("action.user.Jump_lifthouse");
            supportActios.add("action.user.Jump_discount");
            supportActios.add("action.user.Jump_autonymfast");
            supportActios.add("action.user.jump.balance.detail");
            supportActios.add("action.user.autonym.status");
            registerActions(moduleId,supportActios);

            // The config is replaced only when the key is present; a value of another Serializable
            // type makes the cast throw ClassCastException, which the catch below reports.
            if (bundle != null && bundle.containsKey("userModuleInitConfig")) {
                UserModuleConfigInstance.INSTANCE.setConfig((UserModuleInitConfig) bundle.getSerializable("userModuleInitConfig"));
            }
            MessageCenterHelper.init(application.getApplicationContext());
            registerService(IUserModuleService.class, new UserModuleServiceImpl());
            registerLoginListener(application);
            // The callbacks are attached to every activity the application creates from here on.
            application.registerActivityLifecycleCallbacks(new ScreenShotCallbacks());

            // Runs last, so an exception in any earlier step means UserComponent is never
            // initialized with the tag.
            UserComponent.getInstance().init(envTag);
        } catch (Exception e) {
            // The exception message can be null, in which case errMsg is added with a null value.
            BasePointUbtEvent ubtEvent = new BasePointUbtEvent("apmError_user_module_exception",
                    "platform");
            ubtEvent.addProperty("errMsg", e.getMessage());
            HiUBT.getInstance().track(ubtEvent);
            e.printStackTrace();
        }
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this process with the login or
     * logout action strings reach the receiver.
     */
    private void registerLoginListener(Application application) {
        LoginOrOutReceiver loginOrOutReceiver = new LoginOrOutReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cytavel.login.action");
        intentFilter.addAction("com.cytavel.logout.action");
        loginOrOutReceiver.setOnLoginOrOutListener(new LoginOrOutReceiver.OnLoginOrOutListener() {
            @Override
            public void onLoginSuccess() {
                // The account service is looked up on each broadcast rather than cached, and the
                // notification is skipped when no implementation is registered.
                IAccountService accountService = HelloRouter.getService(IAccountService.class);
                if (accountService != null)
                    accountService.notifyLoginSuccess();
            }

            @Override
            public void onLogoutSuccess() {
                IAccountService accountService = HelloRouter.getService(IAccountService.class);
                if (accountService != null) {
                    accountService.notifyLogout();
                }
            }
        });
        LocalBroadcastManager.getInstance(application).registerReceiver(loginOrOutReceiver, intentFilter);
    }

    /**
     * Returns the same constant label on every call.
     */
    public static String getUserKey() {
        return "user_wallet_label_point";
    }

    /**
     * A non-static inner class, so each navigator instance holds a reference to the UserModule
     * that registered it.
     */
    private class ModuleNavigator implements Navigator {
        @Override
        public boolean requestRemote(Context context, String action, Bundle bundle, final IRespones respones) {
            switch (action) {
                case "atlas.transaction.intent.action.user.fundsInfo":
                    if (respones != null)
                        respones.onResponse(null,null);
                    return true;
                case "atlas.transaction.intent.action.user.helloB":
                    if (respones != null)
                        respones.onResponse(new UserHelloBTransactor(), null);
                    return true;
                case "atlas.transaction.intent.action.user.sharedAccount":
                    if (respones != null)
                        respones.onResponse(new UserSharedAccountTransactor(), null);
                    return true;
                case "atlas.transaction.intent.action.user.protocolUpdate":
                    if (respones != null)
                        respones.onResponse(new UserProtocolUpdateTransactor(),null);
                    return true;
                case "atlas.transaction.intent.action.user.messagesNums":
                    if (respones != null)
                        respones.onResponse(new MessageNumsTransactor(), null);
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void start(Context context, String action, Bundle bundle, int requestCode) {
            // The intent is assembled from the bundle and requestCode for every action, but only
            // the login case uses it.
            Intent intent = assembleIntent(bundle, requestCode);
            switch (action) {
                // Both jump actions open the same activity with a null argument and differ only in
                // the integer, 0 here and 1 for the discount action.
                case "action.user.Jump_lifthouse":
                    LifeHouseJumpActivity.start(context, null, 0);
                    break;
                case "action.user.Jump_discount":
                    LifeHouseJumpActivity.start(context, null, 1);
                    break;
                case "action.user.login":
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                    break;
            }
        }

        @Override
        public void start(Context context, String action, Bundle bundle) {
            // -1 is the requestCode used when the caller gives none.
            start(context, action, bundle, -1);
        }

        @Override
        public void start(Context context, String action) {
            // With no bundle, the intent is assembled from a null bundle.
            start(context, action, null);
        }
    }
}

/*
 * Runs the shared steps after any successful login and then decides which screen comes next.
 * onLoginSuccess is the entry point: it saves the login info to shared preferences and the
 * database, starts the socket with the new credentials, and creates an ssid if none is stored. It
 * then calls handleLoginSuccess, which records analytics and takes one of three routes: the
 * phone-confirmation page, an account-info load handed to LoginCheckZmFreeImpl that later ends the
 * screen itself, or a direct broadcast followed by the listener or home. A listener, when one is
 * set, replaces finishing the view on every route.
 */
package com.cytavel.userbundle.business.login.check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.model.LatLng;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.confirmphone.UserConfirmPhoneActivity;
import com.cytavel.userbundle.business.login.check.zmfree.LoginCheckZmFreeImpl;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo;
import com.cytavel.userbundle.environment.UserComponent;
import com.cytavel.userbundle.environment.UserEnvironment;
import com.cytavel.userbundle.utils.UserUtils;

import java.util.HashMap;
import java.util.UUID;

/**
 * 登录通用检查，在此实现登录成功后各模块都需要处理的逻辑
 */
public class LoginCheckImpl extends AbstractMustLoginPresenter implements ILoginCheck {

    /**
     * The screen this presenter drives; the same object is handed to zmFreeImpl, so either class
     * can hide its loading state or finish it.
     */
    private ILoginCheck.View view;
    /**
     * Overwritten on each handleLoginSuccess call and then passed on to zmFreeImpl.
     */
    private int loginType;
    /**
     * Stays null until setOnLoginSuccessListener is called; while null, each route finishes the
     * view instead of calling onJumpPage.
     */
    private OnLoginSuccessListener loginSuccessListener;
    /**
     * Built once in the constructor with the same context and view.
     */
    private LoginCheckZmFreeImpl zmFreeImpl;

    public LoginCheckImpl(Context context, ILoginCheck.View view) {
        super(context, view);
        this.context = context;
        this.view = view;
        // The ILoginCheck.View is passed where an ILoginCheckZmFree.View is expected, so the first
        // type must be assignable to the second.
        zmFreeImpl = new LoginCheckZmFreeImpl(context, view);
    }

    @Override
    public void setOnLoginSuccessListener(OnLoginSuccessListener listener) {
        // Replaces any earlier listener; passing null brings back the default of finishing the
        // view.
        loginSuccessListener = listener;
    }

    /**
     * Every storage step here runs before handleLoginSuccess, so the saved user info and token
     * exist before any branch opens another page or loads the account.
     */
    @Override
    public void onLoginSuccess(int loginType, LoginInfo loginInfo) {
        // 保存登录用户信息
        SPHandle.getNamed(context, "sp_user_login_success_userinfo")
                .putString2("user_login_success_userinfo", JsonUtils.toJson(loginInfo));
        // The mobile number and the full JSON are written to the database as well as to the
        // shared-preferences copy above.
        DBAccessor.getInstance().getUserAccessor().saveMobile(loginInfo.getMobile());
        DBAccessor.getInstance().getUserAccessor().saveUserInfo(JsonUtils.toJson(loginInfo));

        // 设置数据服务对象（包括guid和clientid）
        NetData data = new NetData().setGuid(loginInfo.getGuid()).setClientId(ClientIdUtils.getClientId(context))
                .setToken(loginInfo.getToken()).setKey(loginInfo.getKey());
        // When the environment is null, the socket is not started and only the
        // user_server_env_null event is recorded.
        UserEnvironment host = UserComponent.getInstance().getEnvironment();
        // Without a client id yet, InitClientTask opens the socket once it has one.
        if (host != null && !TextUtils.isEmpty(data.getClientId())) {
            TcpInfo info = new TcpInfo();
            info.setTcpServer(host.getTcpServer());
            info.setTcpPort(host.getTcpPort());
            CKNetworkingHelper.startSocket(context, false, data, info);
        } else if (host == null) {
            UbtUtil.addPlatformCustomEvent("user_server_env_null", null);
        }

        // 尚无ssid时生成并保存
        if (TextUtils.isEmpty(SPHandle.getDefault(context).getString("sp_app_ssid"))) {
            // A random UUID with its dashes removed, giving 32 hex characters. Because it is
            // written only when none is stored, later logins keep the same value.
            String ssid = UUID.randomUUID().toString().replace("-", "");
            SPHandle.getDefault(context).putString2("sp_app_ssid", ssid);
        }

        // 以上操作和具体登录方式无直接关系
        handleLoginSuccess(loginType, loginInfo);
    }

    /**
     * Order matters: trackMobileInput and the routing run before the final user_login_success
     * event. That event is therefore recorded on every route, including the asynchronous account
     * load, because loadAccountInfo returns before its callback runs.
     */
    private void handleLoginSuccess(int loginType, LoginInfo loginInfo) {
        this.loginType = loginType;
        // The stored start time is sent as loginTime exactly as read; no duration is computed.
        String userLoginActionBeginTime = SPHandle.getNamed(context, "sp_user_login_action_begin_time_config")
                .getString("user_login_action_begin_time");

        SPHandle.getNamed(context, "sp_hello_bike_app")
                .putBoolean2("is_app_not_first_login", true);

        // ubt数据统计：登录结果
        if (loginType == 1 || loginType == 2) {
            // 耗时
            HashMap<String, String> beginAndEndTimeMap = new HashMap<>();
            beginAndEndTimeMap.put("loginTime", userLoginActionBeginTime);
            beginAndEndTimeMap.put("loginType",
                    String.valueOf(loginType == 1 ? 0 : 1));
            beginAndEndTimeMap.put("loginResult", "成功");
            UbtUtil.addPlatformCustomEvent("login_Process", beginAndEndTimeMap);

            // 成功次数
            HashMap<String, String> loginTypeMap = new HashMap<>();
            loginTypeMap.put("loginType",
                    String.valueOf(loginType == 1 ? 0 : 1));
            UbtUtil.addPlatformCustomEvent("user.login.success", loginTypeMap);
        }

        // The guid goes through nullToEmpty before it is tracked.
        UserUtils.trackUserEvent(context, EmptyUtils.nullToEmpty(loginInfo.getGuid()), "__login");

        String aliMobile = loginInfo.getAliMobile();
        String authToken = loginInfo.getToken();
        String mobile = loginInfo.getMobile();

        trackMobileInput(mobile);

        // The confirmation page opens only when the token and both numbers are non-empty and the
        // numbers differ. For example, aliMobile "A" with mobile "B" opens the page, while equal
        // numbers fall through to the normal path. The LoginInfo travels in the Bundle as a
        // Serializable.
        if (EmptyUtils.isNotEmpty(authToken) && EmptyUtils.isNotEmpty(aliMobile) && EmptyUtils.isNotEmpty(mobile) && !aliMobile.equals(mobile)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("LoginInfo", loginInfo);
            //跳转填写确认号码页
            UserConfirmPhoneActivity.start(context, bundle);
            if (loginSuccessListener != null) {
                loginSuccessListener.onJumpPage();
            } else {
                view.finish();
            }
        } else {
            // When true, loading stays visible here; the asynchronous callback in zmFreeImpl hides
            // it, broadcasts and ends the screen. this.loginType equals the parameter at this
            // point.
            if (UserUtils.needLoadAccountInfo(loginInfo)) {
                //登录成功, UBT数据采集
                UbtUtil.addPlatformCustomEvent("login_success", null);
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", loginInfo.getGuid());
                UbtUtil.addPlatformCustomEvent("__register", map);
                zmFreeImpl.loadAccountInfo(this.loginType, loginInfo.getZmxyFreeResult(), loginSuccessListener);
            } else {
                // This route needs no account load, so it hides loading and broadcasts
                // immediately.
                view.hideLoading();
                //发送登录后的广播
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.login.action"));
                if (loginSuccessListener != null) {
                    loginSuccessListener.onJumpPage();
                } else {
                    openHomeAndFinish();
                }
            }
        }

        String clientId = ClientIdUtils.getClientId(context);
        LatLng latLng = LocationManager.getInstance().getLatLng();
        // Without a location fix both coordinates stay 0 and are sent as "0.0".
        double lat = 0;
        double lng = 0;
        if (null != latLng) {
            lat = latLng.latitude;
            lng = latLng.longitude;
        }
        HashMap<String, String> map = new HashMap<>();
        // page carries the raw loginType, not the 0/1 mapping used in the events above.
        map.put("page", String.valueOf(loginType));
        map.put("clientId", clientId);
        map.put("userGuid", loginInfo.getGuid());
        map.put("mobile", loginInfo.getMobile());
        map.put("lat", String.valueOf(lat));
        map.put("lng", String.valueOf(lng));
        UbtUtil.addPlatformCustomEvent("user_login_success", map);

        // 保存是否为阿里登录
        SPHandle.getDefault(context).putBoolean2("is_ali_login", loginType == 2);
    }

    /**
     * Reads the saved input-tracking JSON and sends it as a page view together with the logged-in
     * mobile. Nothing is sent when the stored string is empty or when parsing yields null.
     */
    private void trackMobileInput(String mobile) {

        String json = SPHandle.getNamed(context, "sp_user_login").getStringOrDefault("user_login_operate_track_info", "");
        if (!TextUtils.isEmpty(json)) {
            UserLoginOperateTrackInfo userLoginOperateTrackInfo = JsonUtils.fromJson(json, UserLoginOperateTrackInfo.class);
            if (userLoginOperateTrackInfo != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userMobile", mobile);
                map.put("inputType", String.valueOf(userLoginOperateTrackInfo.getInputType()));
                map.put("inputTime", String.valueOf(userLoginOperateTrackInfo.getInputTime()));
                map.put("inputBack", String.valueOf(userLoginOperateTrackInfo.getInputBack()));
                UbtUtil.addPlatformPageView("signup_login_mobile_input", map);
            }
        }
    }

    /**
     * Opens the home module only when the token-invalid flag is set, and finishes the view in both
     * cases. The flag is read here but not cleared.
     */
    private void openHomeAndFinish(){
        boolean isTokenInvalid = SPHandle.getNamed(context, "sp_user_login").getBooleanOrDefault("user_login_is_from_token_invalid", false);
        if(isTokenInvalid){
            ModuleManager.start(context, "module.action.app.home", null, 335544320);
        }
        view.finish();
    }

    /**
     * Intentionally empty, so this presenter takes no action on that error.
     */
    @Override
    public void notLoginOrTokenInvalidError() {

    }
}

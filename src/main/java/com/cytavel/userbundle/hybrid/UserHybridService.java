/*
 * Exposes user-account operations, under the service name business/user, to web pages running in
 * the hybrid container: logout, Alipay authorization, local city lookup and opening the system
 * settings page. Each annotated method receives a JsCallProto whose callback id routes results
 * back through getJsCallbackHandler. logout and openSystemSettingPage never call back.
 * openAlipayAuth calls back only once the auth service reports, and getLocalCityInfo answers at
 * once with either city data or a bare failure.
 */
package com.cytavel.userbundle.hybrid;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.router.HelloRouter;
import com.cytavel.user.service.IUserModuleService;
import com.cytavel.user.service.UserServiceManager;
import com.cytavel.user.service.services.alipayauth.IAliPayAuthService;
import com.cytavel.user.service.services.alipayauth.model.AuthInfo;
import com.cytavel.user.service.services.alipayauth.model.CertScope;
import com.cytavel.user.service.services.localcity.ILocalCityInfoService;
import com.cytavel.user.service.services.localcity.model.LocalCityInfo;
import com.cytavel.userbundle.business.unreadmessage.MessageReposity;
import com.yanzhenjie.permission.AndPermission;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "business/user")
public class UserHybridService extends BaseHybridService {
    @HybridMethod
    public void logout(JsCallProto proto) {
        // LogoutCommandImpl performs the logout, and the callback below runs the client-side
        // cleanup once it finishes.
        new LogoutCommandImpl(getActivity(), new LogoutCommand.Callback() {
            @Override
            public boolean isDestroy() {
                return false;
            }

            @Override
            public void onLogoutFinish() {
                // Clears unread-message state, opens the app home path, then sends the logout
                // action as a local broadcast so in-process receivers can react.
                MessageReposity.reset();
                HelloRouter.openPath(getActivity(), "/app/home");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                        new Intent("com.cytavel.logout.action"));
            }

            // On failure nothing is done, and the page receives no callback.
            @Override
            public void onFailed(int code, String msg) {

            }
        }).execute();
    }

    @HybridMethod
    public void openAlipayAuth(JsCallProto proto) {
        IUserModuleService service = UserServiceManager.getUserModuleService();
        // If the user module or its Alipay service is unavailable, the method returns without
        // calling back to the page.
        if (service == null) {
            return;
        }
        IAliPayAuthService aliPayAuthService = service.getAliPayAuthService();
        if (aliPayAuthService == null) {
            return;
        }
        aliPayAuthService.startAuth(getActivity(), CertScope.DEFAULT, new Function2<Integer, AuthInfo, Unit>() {
            @Override
            public Unit invoke(Integer integer, AuthInfo authInfo) {
                // Result code 0 means success and returns the auth code; any other code becomes
                // the failure payload, so code 3 yields {"code":3,"errorMsg":""}.
                if (integer == 0) {
                    getJsCallbackHandler().callbackOk(buildAuthJson(authInfo), proto.getCallbackId());
                } else {
                    getJsCallbackHandler().callbackFail(buildErrorJson(integer), "", proto.getCallbackId());
                }
                return null;
            }

            // Success and failure payloads share the code and errorMsg keys, and errorMsg is
            // always empty; on success, code holds the Alipay auth code instead of a number.
            private JSONObject buildAuthJson(AuthInfo authInfo) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", authInfo.getAuthCode());
                    jsonObject.put("errorMsg", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }

            private JSONObject buildErrorJson(Integer code) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", code);
                    jsonObject.put("errorMsg", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }
        });
    }

    @HybridMethod
    public void getLocalCityInfo(JsCallProto proto) {
        // hasError starts true and is cleared only just before callbackOk. A missing service, a
        // null city or a JSON error therefore all fall through to the single callbackFail below.
        boolean hasError = true;
        ILocalCityInfoService service = HelloRouter.getService(ILocalCityInfoService.class);
        if (service != null) {
            LocalCityInfo localCityInfo = service.getLocalCityInfo(this.getActivity());
            if (localCityInfo != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("cityCode", localCityInfo.getCityCode());
                    object.put("adCode", localCityInfo.getAdCode());
                    object.put("cityName", localCityInfo.getCityName());
                    object.put("adName", localCityInfo.getAdName());
                    object.put("lat", localCityInfo.getLatitude());
                    object.put("lng", localCityInfo.getLongitude());
                    object.put("sourceType", localCityInfo.getSourceType());
                    hasError = false;
                    getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (hasError) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }

    @HybridMethod
    public void openSystemSettingPage(JsCallProto proto) {
        // Opens the app's permission settings screen through AndPermission; the page gets no
        // callback.
        AndPermission.with(getActivity())
                .runtime()
                .setting()
                .start();
    }
}

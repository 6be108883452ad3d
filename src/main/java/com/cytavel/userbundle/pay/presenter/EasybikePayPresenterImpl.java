/*
 * Drives one payment for a logged-in user by combining a server-supplied pay configuration with a
 * pay module. pay stores the price and type, fetches the configuration once and caches it. doPay
 * then registers the stored login token and hands the config to the module; when the module asks
 * for a pre-order, the subclass's startCommand sends the preOrder given to setPreOrder. A
 * successful API response arriving at onApiSuccess is treated as the pre-order, passed back to the
 * module, and the final result goes to the subclass's onPayResult.
 */
package com.cytavel.userbundle.pay.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dalbelio.module.pay.CarkeyPayModuleCore;
import com.dalbelio.module.pay.exception.FormatException;
import com.dalbelio.module.pay.intf.IPayCallback;
import com.dalbelio.module.pay.intf.IPayPreOrder;
import com.cytavel.bundlelibrary.business.command.MustLoginApiCallback;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.networking.http.core.callback.ApiSuccessCallback;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.environment.UserComponent;
import com.cytavel.userbundle.environment.UserEnvironment;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.pay.PayService;
import com.cytavel.userbundle.pay.model.api.PayConfigAction;
import com.cytavel.userbundle.pay.model.entity.PayConfigData;
import com.cytavel.userbundle.pay.model.entity.PreOrder;
import com.cytavel.userbundle.pay.model.entity.PreOrderModel;
import com.cytavel.userbundle.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

public abstract class EasybikePayPresenterImpl<T extends PreOrder> extends AbstractMustLoginPresenter implements MustLoginApiCallback,
        ApiSuccessCallback, EasybikePayPresenter {
    /**
     * Set on every pay call and read by doPay, the pre-order callback and handlePreOrder.
     */
    public int payType;
    private String bizId;
    private EasybikePayPresenter.View view;
    private String action;
    /**
     * Cached after the first successful fetch, so later pay calls skip the network; only onDestroy
     * clears it.
     */
    private PayConfigData payConfig;
    private String price;
    private CarkeyPayModuleCore payModule;
    private T preOrder;

    public EasybikePayPresenterImpl(Context context, String bizId, EasybikePayPresenter.View view) {
        super(context, view);
        this.bizId = bizId;
        this.view = view;
        // If the environment is missing here the module stays null; pay retries creation, as it
        // also does after a finished payment has destroyed the module.
        initPayModule();
    }

    private void initPayModule() {
        UserEnvironment userEnvironment = UserComponent.getInstance().getUserEnvironment();
        if (userEnvironment == null) {
            return;
        }
        payModule = new CarkeyPayModuleCore(context);
        payModule.setIsHttps(true);
        payModule.setWxPayAppId("YOUR_WX_PAY_APP_ID");
        // The pay module talks to the same server as the user bundle, using this client's id and
        // version, and follows the environment's encryption setting.
        payModule.registerParam(userEnvironment.getServerUrl(), UserUtils.getClientId(context), UserUtils.getClientVersion(context));

        payModule.setIsEnc(userEnvironment.isEncrypt());
        payModule.init();
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void pay(String price, int payType) {
        this.price = price;
        this.payType = payType;
        if (payModule == null) {
            initPayModule();
        }

        if (payConfig != null) {
            doPay();
        } else {
            // Loading stays visible until doPay hides it, or until onFailed reaches onError.
            view.showLoading();
            PayConfigAction action = new PayConfigAction(bizId);
            // Only a non-empty action set through setAction overrides the request's action, and it
            // must be set before the first pay to take effect.
            if (!TextUtils.isEmpty(this.action)) {
                action.setAction(this.action);
            }

            UserNetClient.INSTANCE.createService(PayService.class)
                    .getPayConfig(action)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiObserver() {
                        @Override
                        public void onApiSuccess(Object data) {
                            onPayConfigLoaded((PayConfigData) data);
                        }

                        private void onPayConfigLoaded(PayConfigData data) {
                            super.onApiSuccess(data);
                            payConfig = data;
                            doPay();
                        }

                        @Override
                        public void onApiFailed(int errorCode, String errorMsg) {
                            EasybikePayPresenterImpl.this.onFailed(errorCode, errorMsg);
                        }
                    });
        }
    }

    public void setPreOrder(T preOrder) {
        this.preOrder = preOrder;
    }

    private void doPay() {

        // Hides the loading for both the cached and the freshly fetched path; initPreOrder shows
        // it again.
        view.hideLoading();
        if (payConfig == null) {
            return;
        }
        if (payModule == null) {
            return;
        }
        // The token is read from the local database on every payment. A missing record or an empty
        // token triggers the must-login handling instead of paying.
        LoginInfo loginInfo = JsonUtils.fromJson(DBAccessor.getInstance().getUserDBAccessor().getLoginInfoJson(), LoginInfo.class);
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.getToken())) {
            notLoginOrTokenInvalidError();
            return;
        }
        payModule.registerTokenKey(loginInfo.getToken(), loginInfo.getKey());

        // Type and price are written into the shared cached config, so each pay call overwrites
        // the previous call's values.
        payConfig.setPayType(payType);
        payConfig.setPrice(price);

        try {
            payModule.doPay(payConfig, new IPayPreOrder() {
                @Override
                public void initPreOrder(String payCallbackMsg) {
                    view.showLoading();
                    // With no pre-order set, loading stays on and nothing is sent.
                    if (preOrder == null) {
                        return;
                    }
                    // pay type 1 uses the WeChat action, any other the Alipay action
                    preOrder.setAction(payType == 1 ? payConfig.getWxAction() : payConfig.getAliAction());
                    startCommand(preOrder);
                }
            });
        } catch (FormatException e) {
            // A malformed config is recorded as a pay_format_error event, together with its text,
            // and the exception message is shown.
            e.printStackTrace();
            HashMap<String, String> map = new HashMap<>();
            map.put("payConfig", payConfig.toString());
            UbtUtil.addPlatformCustomEvent("pay_format_error", map);
            view.showError(e.getMessage());
        }
    }

    protected abstract void startCommand(T preOrder);

    /**
     * Wraps the pre-order as a JSON envelope, with code 0 and the model under data, before handing
     * it to the pay module.
     */
    public void handlePreOrder(PreOrderModel preOrderModel) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", 0);
        map.put("data", preOrderModel);

        view.hideLoading();
        if (payModule == null) {
            // If the module was already destroyed by a previous result or by onDestroy, the
            // response is dropped.
            return;
        }

        payModule.sendPreOrderResult(payType, JsonUtils.toJson(map), new IPayCallback() {
            @Override
            public void onPreSuccess(String payloads, String errMsg) {
            }

            @Override
            public void onPreFailure(int code, String errMsg) {
                onError(code, errMsg);
            }

            @Override
            public void onPayResult(Context context, int result) {
                // The module serves a single payment. It is destroyed once a result arrives, and
                // the next pay call builds a new one while keeping the cached config.
                if (payModule != null) {
                    payModule.destroy();
                    payModule = null;
                }
                EasybikePayPresenterImpl.this.onPayResult(result);

                HashMap<String, String> map = new HashMap<>();
                map.put("payResultCode", String.valueOf(result));
                UbtUtil.addPlatformCustomEvent("pay_result_code", map);
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (payModule != null) {
            payModule.destroy();
            payModule = null;
        }
        // Releases the module, cached config, pre-order and view.
        payConfig = null;
        preOrder = null;
        view = null;
    }

    /**
     * Shared failure path for config fetch errors, must-login API failures and pre-order failures.
     */
    protected void onError(int code, String errMsg) {
        view.hideLoading();
        view.showError(errMsg);
    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {
        onError(errorCode, errorMessage);
    }

    @Override
    public void onApiSuccess(Object data) {
        // Every successful API response routed to this presenter is cast to PreOrderModel.
        handlePreOrder((PreOrderModel) data);
    }

    protected abstract void onPayResult(int code);
}

/*
 * Runs server-backed contract flows for one host Activity: signing, unsigning, pay-after-use
 * freezes, general fund freezes and balance-sign queries. Each request goes through
 * PaySignService, with the network work on the io scheduler and the results delivered on the main
 * thread. Callers set the matching bean and the OnSignResultListener first, then call the flow
 * method. Many successful responses pass a returned string to SignHelperActivity through
 * startSignHelper, and that screen's callback reports to the same listener. The sign and freeze
 * flows also log calls and outcomes through HBSignTrack, and every flow except unsigning shares
 * one lazily created PayLoading and ignores responses that arrive once the Activity is finishing
 * or destroyed.
 */
package com.cytavel.allpay.sign;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.cytavel.allpay.base.dialog.PayLoading;
import com.cytavel.allpay.base.net.PayBaseNetClient;
import com.cytavel.allpay.freeze.FreezeModel;
import com.cytavel.allpay.freeze.model.api.FreezeRequest;
import com.cytavel.allpay.freeze.model.api.FreezeResponse;
import com.cytavel.allpay.init.AllPayConfig;
import com.cytavel.allpay.init.InitDataHolder;
import com.cytavel.allpay.sign.activity.SignHelperActivity;
import com.cytavel.allpay.sign.helper.GetOrderVoucherResultHelper;
import com.cytavel.allpay.sign.model.BalanceSignError;
import com.cytavel.allpay.sign.model.HBPFPSignChannel;
import com.cytavel.allpay.sign.model.HBSignConstants;
import com.cytavel.allpay.sign.model.HBSignErrorType;
import com.cytavel.allpay.sign.model.HBSignType;
import com.cytavel.allpay.sign.model.ZMFreezeError;
import com.cytavel.allpay.sign.model.ZMPayAfterUseError;
import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest;
import com.cytavel.allpay.sign.model.api.SignContractRequest;
import com.cytavel.allpay.sign.model.api.UnSignContractRequest;
import com.cytavel.allpay.sign.model.entity.BalanceSignData;
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean;
import com.cytavel.allpay.sign.model.entity.SignContractBean;
import com.cytavel.allpay.sign.model.entity.UnSignContractBean;
import com.cytavel.allpay.sign.net.PaySignService;
import com.cytavel.allpay.sign.ubt.HBSignTrack;
import com.cytavel.allpay.utils.JsonUtils;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public class SignContractManager {
    /**
     * These codes arrive in requestSign's onApiFailed. 2305 opens the confirm dialog, which can
     * resend the request with confirmed set to true. 2302 and 2306 are reported to the listener as
     * success and tracked with result code 1.
     */
    public static int CODE_CONFIRM_REQUIRED = 2305;
    public static int CODE_SIGN_SUCCESS = 2302;
    public static int CODE_SIGN_PROCESSING = 2306;
    /**
     * Only freezeFunds checks this code, and only in its failure callback, where it is treated as
     * a successful freeze.
     */
    private static int FREEZE_SUCCESS_CODE = 8001;
    /**
     * Created on first use by showLoading or showLoadingWithMessage and then reused, so every flow
     * shows and hides the same dialog.
     */
    private PayLoading payLoading;
    /**
     * Read by requestSign on the first attempt and again on any confirmed retry, so replacing it
     * between the two changes what the retry sends.
     */
    private SignContractBean signContract;
    /**
     * Read only by unsignContract; when it is null, unsignContract returns without calling the
     * listener.
     */
    private UnSignContractBean unSignContract;
    private OnSignResultListener resultListener;
    /**
     * Read by freezeForPayAfterUse and its callbacks; the tracking calls in those callbacks use
     * whatever value the field holds when the response arrives.
     */
    private CreateOrderOfZhiMaPayAfterUseBean payAfterUseOrder;
    /**
     * Held strongly for the lifetime of this manager. It supplies the dialogs, the loading view
     * and the context for SignHelperActivity, and its finishing or destroyed state gates most
     * callbacks.
     */
    private Activity activity;

    public SignContractManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置签约bean
     */
    public void setSignContract(SignContractBean signContract) {
        this.signContract = signContract;
    }

    /**
     * 设置解约bean
     */
    public void setUnSignContract(UnSignContractBean unSignContract) {
        this.unSignContract = unSignContract;
    }

    /**
     * 设置小程序先用后付的创单bean
     */
    public void setPayAfterUseOrder(CreateOrderOfZhiMaPayAfterUseBean payAfterUseOrder) {
        this.payAfterUseOrder = payAfterUseOrder;
    }

    public void setResultListener(OnSignResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 签约
     */
    public void sign() {
        // Always begins unconfirmed; confirmed true is only sent after the user accepts the dialog
        // that code 2305 triggers.
        requestSign(false);
    }

    /**
     * 解约
     */
    public void unsignContract() {
        // A missing bean ends the call silently, so the listener is never told anything.
        if (null == unSignContract) {
            return;
        }
        UnSignContractRequest request = new UnSignContractRequest();
        request.setBusinessType(unSignContract.getBusinessType());
        request.setActionOrigin(unSignContract.getActionOrigin());
        request.setUnsignReason(unSignContract.getUnsignReason());
        request.setSceneType(unSignContract.getSceneType());

        // Unlike the other flows, this one shows no loading view and does not check the Activity
        // lifecycle, so the listener is called even after the Activity has finished.
        PayBaseNetClient.INSTANCE.createService(PaySignService.class).unSignContract(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onApiSuccess(String data) {
                        super.onApiSuccess(data);
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        super.onApiFailed(code, msg);
                        if (resultListener != null) {
                            // A null or empty server message is normalized to an empty string
                            // before it reaches the listener.
                            resultListener.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                        }
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (resultListener != null) {
                            resultListener.onFail(HBSignErrorType.NOT_LOGIN.getErrorCode(), HBSignErrorType.NOT_LOGIN.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * 芝麻小程序先用后付，冻结
     */
    public void freezeForPayAfterUse() {
        // This is the only flow that reports a missing bean to the listener, using PARMA_ERROR,
        // instead of returning silently.
        if (null == payAfterUseOrder) {
            if (null != resultListener) {
                resultListener.onFail(HBSignErrorType.PARMA_ERROR.getErrorCode(), HBSignErrorType.PARMA_ERROR.getErrorMsg());
            }
            return;
        }

        String voucherNo = payAfterUseOrder.getOrderVoucherNo();

        // The loading view is shown before the request, and each of the three callbacks hides it
        // once the lifecycle check passes.
        showLoading();

        FreezeRequest freezeRequest = new FreezeRequest();
        freezeRequest.setFreezeAmount(payAfterUseOrder.getOrderAmount());
        freezeRequest.setFreezeOrderVoucherNo(voucherNo);
        // The freeze model and channel code are fixed here, whereas freezeFunds copies both from
        // its FreezeModel argument.
        freezeRequest.setFreezeModel("ZHIMA_PAYAFTERUSE");
        freezeRequest.setChannelCode("107");

        // subscribeOn affects the upstream wherever it sits in the chain, so the request still
        // runs on io even though observeOn comes first.
        PayBaseNetClient.INSTANCE.createService(PaySignService.class).freeze(freezeRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiObserver<FreezeResponse>() {
                    @Override
                    public void onApiSuccess(FreezeResponse data) {
                        super.onApiSuccess(data);

                        // When the Activity is going away, this returns without hiding the loader,
                        // calling the listener or tracking anything, so the caller receives no
                        // result.
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }

                        hideLoading();
                        // An API success is not yet a final result; handlePayAfterUseFreeze still
                        // inspects the response's extra map and can report failure.
                        handlePayAfterUseFreeze(payAfterUseOrder, data);
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        super.onApiFailed(code, msg);

                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }

                        hideLoading();

                        msg = TextUtils.isEmpty(msg) ? "" : msg;
                        if (null != resultListener) {
                            resultListener.onFail(code, msg);
                        }

                        HBSignTrack.SignResultTrackBean resultTrackBean = new HBSignTrack.SignResultTrackBean();
                        resultTrackBean.setFailMsg(msg);
                        // In this class, result code 0 marks a failure, 1 a success and 3 a user
                        // cancel.
                        resultTrackBean.setResultCode(0);
                        HBSignTrack.payAfterUseResult(payAfterUseOrder, resultTrackBean);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }

                        hideLoading();

                        if (null != resultListener) {
                            resultListener.onFail(ZMPayAfterUseError.NOT_LOGIN.getErrorCode(), ZMPayAfterUseError.NOT_LOGIN.getErrorMsg());
                        }

                        HBSignTrack.SignResultTrackBean resultTrackBean = new HBSignTrack.SignResultTrackBean();
                        resultTrackBean.setFailMsg(ZMPayAfterUseError.NOT_LOGIN.getErrorMsg());
                        resultTrackBean.setResultCode(0);
                        HBSignTrack.payAfterUseResult(payAfterUseOrder, resultTrackBean);
                    }
                });
        // Logged right after subscribing. When this runs on the main thread, the result callbacks
        // are posted behind it, so this call event always precedes their result events.
        HBSignTrack.payAfterUseCall(payAfterUseOrder);
    }

    /**
     * 小程序各类资金冻结
     */
    public void freezeFunds(final FreezeModel freezeModel) {
        // freezeModel must not be null: it is dereferenced on the next line, and the callbacks use
        // it again for tracking.
        showLoading();
        String voucherNo = freezeModel.getFreezeOrderVoucherNo();
        FreezeRequest request = new FreezeRequest();
        request.setFreezeOrderVoucherNo(voucherNo);
        request.setFreezeAmount(freezeModel.getFreezeAmount());
        request.setChannelCode(freezeModel.getChannelCode());
        request.setFreezeModel(freezeModel.getFreezeModel());
        request.setRiskSchemeId(freezeModel.getRiskSchemeId());
        request.setFreezeExtraAmount(freezeModel.getFreezeExtraAmount());
        request.setCityCode(freezeModel.getCityCode());
        request.setAdCode(freezeModel.getAdCode());

        PayBaseNetClient.INSTANCE.createService(PaySignService.class).freeze(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiObserver<FreezeResponse>() {
                    @Override
                    public void onApiSuccess(FreezeResponse data) {
                        super.onApiSuccess(data);

                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }

                        hideLoading();

                        // The server's freezeParams string becomes the helper's url, and
                        // freezeModel is serialized to JSON as the extra.
                        startSignHelper(HBSignType.PRE_AUTH_FREEZE.getType(), data.getFreezeParams(), freezeModel);
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        super.onApiFailed(code, msg);

                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        hideLoading();

                        // Even on this success path, SignHelperActivity is not started; the
                        // listener is told onSuccess directly and the freeze is tracked with code
                        // 1.
                        if (FREEZE_SUCCESS_CODE == code) { // 预授权冻结接口返回该状态码时，也是当做成功处理
                            if (null != resultListener) {
                                resultListener.onSuccess();
                            }

                            HBSignTrack.SignResultTrackBean resultTrackBean = new HBSignTrack.SignResultTrackBean();
                            resultTrackBean.setResultCode(1);
                            HBSignTrack.authFreezeResult(freezeModel, resultTrackBean);
                        } else {
                            if (TextUtils.isEmpty(msg)) {
                                msg = "";
                            }
                            if (null != resultListener) {
                                resultListener.onFail(code, msg);
                            }
                            HBSignTrack.SignResultTrackBean resultTrackBean = new HBSignTrack.SignResultTrackBean();
                            resultTrackBean.setFailMsg(msg);
                            resultTrackBean.setResultCode(0);
                            HBSignTrack.authFreezeResult(freezeModel, resultTrackBean);
                        }
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }

                        hideLoading();

                        if (null != resultListener) {
                            resultListener.onFail(ZMFreezeError.NOT_LOGIN.getErrorCode(), ZMFreezeError.NOT_LOGIN.getErrorMsg());
                        }

                        HBSignTrack.SignResultTrackBean resultTrackBean = new HBSignTrack.SignResultTrackBean();
                        resultTrackBean.setFailMsg(ZMFreezeError.NOT_LOGIN.getErrorMsg());
                        resultTrackBean.setResultCode(0);
                        HBSignTrack.authFreezeResult(freezeModel, resultTrackBean);
                    }
                });
        // Tracked immediately after the request is issued, before any response is handled.
        HBSignTrack.authFreezeCall(freezeModel);
    }

    /**
     * 查询账户余额签约申请流程
     */
    public void queryBalanceSign(String actionOrigin) {
        // actionOrigin is used twice: it goes into the request, and it is later passed raw as the
        // helper's extra when the apply succeeds.
        showLoading();
        GetBalanceSignRequest request = new GetBalanceSignRequest();
        request.setActionOrigin(actionOrigin);
        PayBaseNetClient.INSTANCE.createService(PaySignService.class).getBalanceSign(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BalanceSignData>() {
                    @Override
                    public void onApiSuccess(BalanceSignData data) {
                        super.onApiSuccess(data);

                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        hideLoading();

                        handleBalanceSignStatus(data, actionOrigin);
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        super.onApiFailed(code, msg);
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }

                        hideLoading();

                        if (null != resultListener) {
                            // Only null is replaced here, so an empty message reaches the listener
                            // unchanged.
                            resultListener.onFail(code, msg == null ? "" : msg);
                        }
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }

                        hideLoading();
                        if (null != resultListener) {
                            resultListener.onFail(BalanceSignError.NOT_LOGIN.getErrorCode(), BalanceSignError.NOT_LOGIN.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * The flag is sent as the request's confirmed field: false on the first attempt from sign(),
     * true on the retry from the confirm dialog.
     */
    private void requestSign(boolean confirmed) {
        if (null == signContract) {
            return;
        }

        final String signChannel = signContract.getSignChannel();

        // 不支持的签约渠道，返回
        if (!HBSignConstants.INSTANCE.getPFP_SIGN_CHANNEL().contains(signChannel)) {
            if (null != resultListener) {
                resultListener.onFail(HBSignErrorType.NOT_SUPPORT.getErrorCode(), HBSignErrorType.NOT_SUPPORT.getErrorMsg());
            }
            return;
        }

        // When the bean asks for no loading view, the later hideLoading calls do nothing because
        // payLoading stays null or is already hidden.
        if (signContract.getNeedLoadingView()) {
            showLoading();
        }
        SignContractRequest request = new SignContractRequest();
        request.setBusinessType(signContract.getBusinessType());
        request.setActionOrigin(signContract.getActionOrigin());
        request.setCreditModel(signContract.getCreditModel());
        // The return URL is read from SignConfigCenter on every request, including the confirmed
        // retry.
        request.setAliPayReturnUrl(SignConfigCenter.getSignUrl());
        request.setSignChannel(signContract.getSignChannel());
        request.setSceneType(signContract.getSceneType());
        request.setMemo(signContract.getMemo());
        request.setPaySignOrderNo(signContract.getPaySignOrderNo());
        request.setConfirmed(confirmed);
        request.setUseSDK("NATIVE");
        request.setPeriodRuleParams(signContract.getPeriodRuleParams());

        PayBaseNetClient.INSTANCE.createService(PaySignService.class).signContract(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onApiSuccess(String data) {
                        super.onApiSuccess(data);  // 签约成功处理
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }

                        hideLoading();

                        // A supported channel that is neither ALI nor WECHAT_SCORE leaves signType
                        // empty, and that empty type is still passed to SignHelperActivity.
                        String signType = "";

                        if (HBPFPSignChannel.ALI.getType().equals(signChannel)) {
                            signType = HBSignType.SIGN_CHANNEL_ALI.getType();
                        } else if (HBPFPSignChannel.WECHAT_SCORE.getType().equals(signChannel)) {
                            signType = HBSignType.SIGN_CHANNEL_WECHAT_SCORE.getType();
                        }

                        // The API's string data becomes the helper's url, and signContract is
                        // serialized to JSON as the extra.
                        startSignHelper(signType, data, signContract);
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        super.onApiFailed(code, msg);                    // 签约失败处理
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }

                        hideLoading();

                        // For example, code 2305 with a server message shows that message in a
                        // dialog. Tapping the second button calls requestSign(true), which builds
                        // a new request and logs another pfpCall.
                        if (code == CODE_CONFIRM_REQUIRED) {            // 需要进行二次确认
                            showConfirmDialog(msg);
                        } else if (code == CODE_SIGN_SUCCESS
                                || code == CODE_SIGN_PROCESSING) {
                            if (null != resultListener) {                // 视为成功处理
                                resultListener.onSuccess();
                            }

                            HBSignTrack.SignResultTrackBean resultTrackBean = new HBSignTrack.SignResultTrackBean();
                            resultTrackBean.setResultCode(1);
                            HBSignTrack.pfpResult(signContract, resultTrackBean);
                        } else {
                            msg = TextUtils.isEmpty(msg) ? "" : msg;
                            if (null != resultListener) {
                                resultListener.onFail(code, msg);
                            }

                            HBSignTrack.SignResultTrackBean resultTrackBean = new HBSignTrack.SignResultTrackBean();
                            resultTrackBean.setFailMsg(msg);
                            resultTrackBean.setResultCode(0);
                            HBSignTrack.pfpResult(signContract, resultTrackBean);
                        }
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }

                        hideLoading();

                        if (null != resultListener) {
                            resultListener.onFail(HBSignErrorType.NOT_LOGIN.getErrorCode(), HBSignErrorType.NOT_LOGIN.getErrorMsg());
                        }

                        HBSignTrack.SignResultTrackBean resultTrackBean = new HBSignTrack.SignResultTrackBean();
                        resultTrackBean.setFailMsg(HBSignErrorType.NOT_LOGIN.getErrorMsg());
                        resultTrackBean.setResultCode(0);
                        HBSignTrack.pfpResult(signContract, resultTrackBean);
                    }
                });
        // Logged once per attempt, so a confirmed retry records a second call event for the same
        // bean.
        HBSignTrack.pfpCall(signContract);
    }

    /**
     * The first button, style 1, dismisses the dialog, reports USER_CANCEL and tracks result code
     * 3. The second button, style 0, dismisses it and resends the request as confirmed.
     */
    private void showConfirmDialog(String msg) {
        HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(activity).setMessage(msg);

        IDialogContentProvider.ButtonParams btParams = new IDialogContentProvider.ButtonParams();
        btParams.setText("");
        btParams.setStyle(1);
        btParams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HMUIDialogHelper.dismiss(view);
                if (null != resultListener) {
                    resultListener.onFail(HBSignErrorType.USER_CANCEL.getErrorCode(), HBSignErrorType.USER_CANCEL.getErrorMsg());
                }

                HBSignTrack.SignResultTrackBean resultTrackBean = new HBSignTrack.SignResultTrackBean();
                resultTrackBean.setFailMsg(HBSignErrorType.USER_CANCEL.getErrorMsg());
                resultTrackBean.setResultCode(3);
                HBSignTrack.pfpResult(signContract, resultTrackBean);
            }
        });
        IDialogContentProvider.ButtonParams btParams1 = new IDialogContentProvider.ButtonParams();
        btParams1.setText("");
        btParams1.setStyle(0);
        btParams1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HMUIDialogHelper.dismiss(view);
                requestSign(true);
            }
        });


        builder.addButton(btParams);
        builder.addButton(btParams1);

        HMUIAlertDialog dialog = builder.build();
        // Closing the dialog by touching outside or pressing back runs neither button handler, so
        // the listener gets no result and nothing is tracked.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * There are three outcomes: a failure with ORDER_CREATE_ERROR, a hand-off to
     * SignHelperActivity when freezeParams is present, or polling for the voucher result when it
     * is absent.
     */
    private void handlePayAfterUseFreeze(final CreateOrderOfZhiMaPayAfterUseBean orderBean, FreezeResponse response) {

        String freezeParams = response.getFreezeParams();
        Map<String, Object> extra = response.getExtra();
        // Without the extra map, the channel status cannot be checked, so the order is reported as
        // a creation failure and tracked with code 0.
        if (null == extra) {
            if (resultListener != null) {
                resultListener.onFail(ZMPayAfterUseError.ORDER_CREATE_ERROR.getErrorCode(), ZMPayAfterUseError.ORDER_CREATE_ERROR.getErrorMsg());
            }


            HBSignTrack.SignResultTrackBean resultTrackBean = new HBSignTrack.SignResultTrackBean();
            resultTrackBean.setFailMsg(ZMPayAfterUseError.ORDER_CREATE_ERROR.getErrorMsg());
            resultTrackBean.setResultCode(0);
            HBSignTrack.payAfterUseResult(orderBean, resultTrackBean);

            return;
        }
        Object channelStatusObj = extra.get("channelStatus");
        // A missing key or a non-String value becomes an empty string and therefore fails the
        // SUCCESS check below.
        String channelStatus = channelStatusObj instanceof String ? (String) channelStatusObj : "";
        if (!"SUCCESS".equals(channelStatus)) {
            if (resultListener != null) {
                resultListener.onFail(ZMPayAfterUseError.ORDER_CREATE_ERROR.getErrorCode(), ZMPayAfterUseError.ORDER_CREATE_ERROR.getErrorMsg());
            }

            HBSignTrack.SignResultTrackBean resultTrackBean = new HBSignTrack.SignResultTrackBean();
            resultTrackBean.setFailMsg(ZMPayAfterUseError.ORDER_CREATE_ERROR.getErrorMsg());
            resultTrackBean.setResultCode(0);
            HBSignTrack.payAfterUseResult(orderBean, resultTrackBean);


            return;
        }

        // With freeze params, the helper screen finishes the flow; with none, the result is polled
        // from the server instead.
        if (!TextUtils.isEmpty(freezeParams)) {
            startSignHelper(HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.getType(), freezeParams, orderBean);
        } else {
            // This reuses the shared PayLoading but shows the querying text from the app's
            // resources.
            showLoadingWithMessage(activity.getString(com.hello.pet.R.string.sign_zhima_pay_after_use_order_querying));

            AllPayConfig allPayConfig = InitDataHolder.getConfig();
            // The default is 5 queries. It is replaced by the configured count only when the whole
            // config chain down to SchemePayConfig is non-null.
            int queryCount = 5;
            if (null != allPayConfig && null != allPayConfig.getPaySwitchConfig() && null != allPayConfig.getPaySwitchConfig().getSchemePayConfig()) {
                queryCount = allPayConfig.getPaySwitchConfig().getSchemePayConfig().getQueryCount();
            }

            // The Activity is passed weakly along with two fixed long arguments, the query count
            // and the pay-after-use sign type.
            new GetOrderVoucherResultHelper(new WeakReference<>(activity), 0L, 1500L,
                    queryCount, HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.getType())
                    .query(orderBean, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            // Both callbacks dismiss the loader before notifying the listener.
                            // They return null because a Java lambda standing in for a Kotlin Unit
                            // function must return a value.
                            dismissLoadingDialog();
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }

                            return null;
                        }
                    }, new Function2<Integer, String, Unit>() {
                        @Override
                        public Unit invoke(Integer code, String msg) {
                            dismissLoadingDialog();
                            if (resultListener != null) {
                                resultListener.onFail(code, msg);
                            }

                            return null;
                        }
                    });
        }


    }


    /**
     * 处理账户余额签约申请结果
     *
     * @param data:签约申请信息
     */
    private void handleBalanceSignStatus(final BalanceSignData data, String actionOrigin) {
        // A null status is reported as SIGN_STATUS_ERROR without looking at signUrl or failReason.
        String applyStatus = data.getApplyStatus();
        if (applyStatus == null) {
            if (resultListener != null) {
                resultListener.onFail(BalanceSignError.SIGN_STATUS_ERROR.getErrorCode(), BalanceSignError.SIGN_STATUS_ERROR.getErrorMsg());
            }
            return;
        }

        String signUrl = data.getSignUrl();
        String failReason = data.getFailReason();
        switch (applyStatus) {
            // For example, APPLY_SUCCESS with a non-empty signUrl opens SignHelperActivity with
            // the BALANCE type and the raw actionOrigin as the extra. An empty signUrl reports
            // SIGN_STATUS_ERROR instead.
            case "APPLY_SUCCESS":
                if (TextUtils.isEmpty(signUrl)) {
                    if (resultListener != null) {
                        resultListener.onFail(BalanceSignError.SIGN_STATUS_ERROR.getErrorCode(), BalanceSignError.SIGN_STATUS_ERROR.getErrorMsg());
                    }
                } else {
                    startSignHelper(HBSignType.BALANCE.getType(), signUrl, actionOrigin);
                }
                return;
            // An already authorized account is reported as a HAS_SIGN failure, using the server's
            // failReason when it has one.
            case "AUTHORIZED": // 已授权
                if (TextUtils.isEmpty(failReason)) {
                    failReason = BalanceSignError.HAS_SIGN.getErrorMsg();
                }
                if (resultListener != null) {
                    resultListener.onFail(BalanceSignError.HAS_SIGN.getErrorCode(), failReason);
                }
                return;
            // Any other status falls back to SIGN_STATUS_ERROR, again preferring the server's
            // failReason text.
            default:
                if (TextUtils.isEmpty(failReason)) {
                    failReason = BalanceSignError.SIGN_STATUS_ERROR.getErrorMsg();
                }
                if (resultListener != null) {
                    resultListener.onFail(BalanceSignError.SIGN_STATUS_ERROR.getErrorCode(), failReason);
                }
                return;
        }


    }


    /**
     * The extra is converted to text for the Activity: a String passes through unchanged, null
     * becomes an empty string, and any other object is serialized with JsonUtils.toJson. So
     * actionOrigin arrives as is, while a SignContractBean arrives as JSON.
     */
    private <T> void startSignHelper(String signType, String url, T extra) {
        String extraStr = "";
        if (extra instanceof String) {
            extraStr = (String) extra;
        } else {
            if (extra != null) {
                extraStr = JsonUtils.toJson(extra);
            }
        }
        // The helper's result is forwarded to the listener as is; this path adds no tracking and
        // no lifecycle check.
        SignHelperActivity.Companion.start(activity, signType, url, extraStr, new SignHelperActivity.CallBack() {
            @Override
            public void onSuccess2() {
                if (resultListener != null) {
                    resultListener.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                if (resultListener != null) {
                    resultListener.onFail(code, errMsg);
                }
            }
        });
    }


    /**
     * Shares payLoading with showLoading, so it changes the text of the same dialog instead of
     * opening a second one.
     */
    private void showLoadingWithMessage(String message) {
        try {
            if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (null == payLoading) {
                payLoading = new PayLoading(activity);
            }

            payLoading.show(message, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the pay-after-use polling callbacks use dismiss; every other flow uses hideLoading.
     * Exceptions are caught and printed so that they do not reach the calling callback.
     */
    private void dismissLoadingDialog() {
        try {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (null != payLoading) {
                payLoading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips showing when the Activity is null, finishing or destroyed, and catches any exception
     * so that a failure to show the loader cannot stop the request that follows.
     */
    private void showLoading() {
        try {
            if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (null == payLoading) {
                payLoading = new PayLoading(activity);
            }

            payLoading.show(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lifecycle check comes first, so the loader is not hidden once the Activity is finishing,
     * and any exception is printed instead of propagating.
     */
    private void hideLoading() {
        try {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (null != payLoading) {
                payLoading.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Drives the change-mobile flow. onReceiveIntent loads two user config keys behind a loading
 * dialog that cannot be cancelled, and may jump the view straight to step 2. validateOldMobile
 * also moves to step 2 on success. checkNewMobile checks the number locally, then on the server,
 * then requests an SMS captcha. If the captcha reply asks for an image captcha, a dialog is shown
 * whose refresh, close and input callbacks come back here. Those callbacks reuse the stored
 * newMobile, so checkNewMobile must run before them. bindNewMobile hands the final step to
 * ChangeBindMobileImpl.
 */
package com.cytavel.userbundle.business.changemobile.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.userbundle.business.changemobile.ChangeMobileService;
import com.cytavel.userbundle.business.changemobile.bindmobile.ChangeBindMobileImpl;
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidAction;
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidateAction;
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction;
import com.cytavel.userbundle.business.login.datasource.LoginService;
import com.cytavel.userbundle.business.login.model.api.CaptchaAction;
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction;
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo;
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper;
import com.cytavel.userbundle.business.login.view.ImageCaptchaView;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel;
import com.cytavel.userbundle.net.UserAuthClient;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 换绑手机流程
 * 1.  验证老的手机号
 * 2. 验证新手机号是否是被标记为可用
 * 3. 验证验证码
 * 4. 绑定新的手机号
 */
public class ChangeMobilePresenterImpl extends AbstractMustLoginPresenter
        implements ChangeMobilePresenter, ImageCaptchaView.OnCaptchaImageListener {

    /**
     * Set to null by onDestroy; the failure callback in checkNewMobile checks for this.
     */
    private ChangeMobilePresenter.View view;

    /**
     * Shares the same view as this presenter and is destroyed and released along with it in
     * onDestroy.
     */
    private ChangeBindMobileImpl bindMobilePresenter;

    /**
     * Stored by checkNewMobile once the local checks pass, before the server check runs.
     * onCaptchaRefresh and onInputFinish receive no number and read this one.
     */
    private String newMobile;

    public ChangeMobilePresenterImpl(Context context,
            ChangeMobilePresenter.View view) {
        super(context, view);
        this.view = view;
        // Passing the same view works because View extends IChangeBindMobile.View, so bind results
        // reach the same screen.
        bindMobilePresenter = new ChangeBindMobileImpl(context, view);
    }

    @Override
    public void onReceiveIntent(Intent intent) {
        // The intent's contents are not read; receiving it only triggers the config load.
        loadUserConfigs();
    }

    /**
     * Created on first use and reused by later loads.
     */
    private HMUILoadingDialog loadingDialog;

    private void loadUserConfigs() {
        if (loadingDialog == null) {
            loadingDialog = CantCancelLoadingDialogHelper.getLoadingDialog(context);
        }
        // The isShowing check keeps a repeated load from showing the dialog a second time.
        if (!loadingDialog.isShowing()) {
            CantCancelLoadingDialogHelper
                    .showLoading(context, loadingDialog, getString(R.string.loading_msg));
        }
        final UserConfigsApolloPlusAction action = new UserConfigsApolloPlusAction();
        // Only these two keys are requested, and onConfigsLoaded reads back exactly these keys.
        action.setKeys(new String[]{"modifyMobileSwitch", "userRebindMobileHint"});
        UserNetClient.create(SetInfoService.class)
                .getUserConfigsApollo(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<UserConfigsApolloModel>(this) {
                    @Override
                    public void onApiSuccess(UserConfigsApolloModel model) {
                        onConfigsLoaded(model);
                    }

                    // onApiSuccess forwards here, and the base success handling runs from here.
                    public void onConfigsLoaded(UserConfigsApolloModel model) {
                        super.onApiSuccess(model);
                        // When the activity is finishing, this returns before touching the dialog
                        // or view. The cast requires the context to be a BaseActivity.
                        if (UserUtils.isActivityFinishing((BaseActivity) context)) {
                            return;
                        }
                        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog);
                        if (model != null && model.getConfigs() != null) {
                            Object modify = model.getConfigs().get("modifyMobileSwitch");
                            // The switch only takes effect as the exact, case-sensitive String
                            // "ON". "on", an empty string or a non-String value all leave the step
                            // unchanged.
                            if (modify instanceof String && !TextUtils.isEmpty((String) modify)) {
                                if (modify.equals("ON")) {
                                    view.goToStep(2);
                                    view.showRebindGuide();
                                }

                            }
                            // The hint is shown whenever it is a String, including an empty one,
                            // whatever the switch value is.
                            Object rebindHint = model.getConfigs().get("userRebindMobileHint");
                            if (rebindHint instanceof String) {
                                view.showRebindHint((String) rebindHint);
                            }
                        }
                        // The page is marked ready after any successful response, even when
                        // configs is null.
                        view.setPageReady(true);
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        // On failure the loader is hidden and the page is marked ready, with no
                        // step change, so the flow starts at the old-mobile step.
                        if (UserUtils.isActivityFinishing((BaseActivity) context)) {
                            return;
                        }
                        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog);
                        view.setPageReady(true);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        // After the base handling, this path only hides the loader.
                        super.notLoginOrTokenInvalid();
                        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog);
                    }
                });
    }

    @Override
    public void validateOldMobile(String oldMobile) {
        view.showLoading(getString(R.string.change_mobile_loading));
        UserNetClient.create(ChangeMobileService.class)
                .validateMobile(new ChangeMobileValidateAction(oldMobile))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<Object>(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        view.hideLoading();
                        // This is the same step that the "ON" switch jumps to directly.
                        view.goToStep(2);
                    }
                });
    }

    @Override
    public void checkNewMobile(String mobile) {
        // An empty input shows the new-number hint and clears the field, with no network call.
        if (TextUtils.isEmpty(mobile)) {
            view.showError(getString(R.string.change_mobile_new_hint));
            view.resetInput();
            return;
        }
        // Only the length is checked. For example, "1380013800" has 10 characters and is rejected,
        // while any 11 characters pass here and go to the server.
        if (mobile.length() != 11) {
            view.showError(getString(R.string.msg_phone_invalid));
            view.resetInput();
            return;
        }
        // The number is stored before the server check, so the later captcha callbacks use it.
        newMobile = mobile;
        view.showLoading();
        UserNetClient.create(ChangeMobileService.class)
                .checkMobileValid(new ChangeMobileValidAction(mobile))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<Object>(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        // Success chains straight into the SMS request. The loading shown above
                        // stays up until the captcha reply arrives.
                        sendCaptcha(mobile);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        super.onApiFailed(errorCode, errorMsg);
                        if (view != null) {
                            // A rejected number disables Next; the loading and message are left to
                            // the base observer.
                            view.setNextEnabled(false);
                        }
                    }
                });
    }

    /**
     * The first request is sent without an image captcha, and a custom event is recorded with page
     * "2".
     */
    private void sendCaptcha(String mobile) {
        requestCaptcha(mobile,null);
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "2");
        UbtUtil.addPlatformCustomEvent("click_send_captcha", params);
    }

    /**
     * imageCaptcha is null on the first send. It is filled in only when onInputFinish resends with
     * the user's entry.
     */
    private void requestCaptcha(String mobile, String imageCaptcha) {
        UserAuthClient.create(LoginService.class)
                .requestCaptcha(new CaptchaAction(imageCaptcha, mobile, "2"))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<CaptchaInfo>(this) {
                    @Override
                    public void onApiSuccess(CaptchaInfo data) {
                        onCaptchaLoaded(data);
                    }

                    // The loader is hidden before dispatching, so it is down on both the success
                    // path and the image captcha path.
                    public void onCaptchaLoaded(CaptchaInfo info) {
                        super.onApiSuccess(info);
                        view.hideLoading();
                        handleCaptchaInfo(info);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        super.onApiFailed(errorCode, errorMsg);
                        // A failed request clears the input.
                        view.resetInput();
                    }
                });
    }

    /**
     * 1:显示图形验证码  2：更新验证码错误提示
     */
    private void handleCaptchaInfo(CaptchaInfo info) {
        // On success, any image captcha dialog still on screen is closed, and the view is told the
        // code went out.
        if (info.isOk()) {
            view.showMessage(getString(R.string.get_vercode_success));
            if (captchaDialog != null && captchaDialog.isShowing()) {
                captchaDialog.dismiss();
            }
            view.onCaptchaSent();
        } else {
            int imageStatus = info.getImageStatus();
            // A wrong image entry clears the existing captcha view and loads the fresh image into
            // it. If no view exists, only the message is shown.
            if (imageStatus == 2) {
                view.showMessage(getString(R.string.captcha_image_error));
                if (captchaView != null) {
                    captchaView.onCaptchaClear();
                    captchaView.onCaptchaImage(info.getImageCaptcha());
                }
            } else if (imageStatus == 1) {
                // Status 1 updates the image view of a dialog already on screen; otherwise it
                // builds a new image view and listens for refresh, close and input on it.
                if (captchaDialog != null && captchaDialog.isShowing() && captchaView != null) {
                    captchaView.onCaptchaClear();
                    captchaView.onCaptchaImage(info.getImageCaptcha());
                    return;
                }
                // Reached when no dialog is showing or no view exists, so a fresh view is built
                // and this presenter listens to it.
                captchaView = new ImageCaptchaView(context);
                captchaView.setOnCaptchaImageListener(this);
                captchaView.onCaptchaImage(info.getImageCaptcha());
                EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context)
                        .setContentView(captchaView)
                        .setCancelable(false);
                // A dialog is built and shown only when none is on screen.
                if (captchaDialog == null || !captchaDialog.isShowing()) {
                    captchaDialog = builder.build();
                    captchaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // active() is deferred until the dialog is visible.
                            captchaView.active();
                        }
                    });

                    captchaDialog.show();
                }
            }
        }
    }

    @Override
    public void bindNewMobile(String phone, String code) {
        // The stored newMobile is not used here; the phone comes from the caller.
        bindMobilePresenter.bindMobile(phone,code, false);
    }

    /**
     * Shared between handleCaptchaInfo and the listener callbacks below; onCaptchaClose clears
     * captchaView.
     */
    private ImageCaptchaView captchaView;
    private EasyBikeDialog captchaDialog;

    /**
     * captchaView is cleared even when no dialog is showing, so the next status 1 reply builds a
     * new view and a new dialog.
     */
    @Override
    public void onCaptchaClose() {
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
            captchaView.inActive();
        }
        captchaView = null;
    }

    @Override
    public void onCaptchaRefresh() {
        // Requests a new image for the stored number.
        UserAuthClient.create(LoginService.class)
                .requestImageCaptcha(new ImageCaptchaAction(newMobile))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<CaptchaInfo>(this) {
                    @Override
                    public void onApiSuccess(CaptchaInfo data) {
                        onCaptchaLoaded(data);
                    }

                    public void onCaptchaLoaded(CaptchaInfo info) {
                        view.hideLoading();
                        // If the dialog was closed before the reply arrives, captchaView is null
                        // and the image is dropped.
                        if (captchaView != null) {
                            captchaView.onCaptchaClear();
                            captchaView.onCaptchaImage(info.getImageCaptcha());
                        }
                    }
                });
    }

    @Override
    public void onInputFinish(String imageCaptcha) {
        // The reply goes through handleCaptchaInfo again. A wrong entry takes the status 2 path,
        // and success dismisses the dialog.
        requestCaptcha(newMobile, imageCaptcha);
    }

    @Override
    public void onDestroy() {
        // The view is released and the nested bind presenter is destroyed with this one.
        super.onDestroy();
        view = null;
        if (bindMobilePresenter != null) {
            bindMobilePresenter.onDestroy();
            bindMobilePresenter = null;
        }
    }
}

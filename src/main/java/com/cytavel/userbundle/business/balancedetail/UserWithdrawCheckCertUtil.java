/*
 * Asks the server whether the user is authenticated before a withdrawal, then either reports
 * success to the caller or shows a dialog leading to the identity status page. A loading indicator
 * is shown before the request and hidden when a result is handled. observeOn delivers results on
 * the Android main thread, so the dialog and the callbacks run there. A failed request goes to
 * CallBack.onCheckFailed with the server's code and message, and a passed check goes to
 * onCheckPassed; otherwise no callback is made.
 */
package com.cytavel.userbundle.business.balancedetail;

import android.app.Activity;
import android.view.View;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.business.balancedetail.model.api.CheckAuthenticationAction;
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserWithdrawCheckCertUtil {

    /**
     * Result sink for checkWithdrawCertification; a null CallBack is allowed and receives nothing.
     */
    public interface CallBack {

        void onCheckFailed(int code, String message);

        void onCheckPassed(CheckAuthenticationEntity data);

    }

    /**
     * forceFillInfo sends even an authenticated user to the fill-in dialog: authenticationFlag
     * true with forceFillInfo true still takes the dialog branch. loadingView and callBack may be
     * null.
     */
    public static void checkWithdrawCertification(
            final Activity activity,
            final LoadingView loadingView,
            final boolean forceFillInfo,
            final CallBack callBack
    ) {
        if (loadingView != null) {
            loadingView.showLoading();
        }

        // The service is created on each call from the shared client, and observeOn moves success
        // and failure handling onto the main thread, where views and the dialog are touched.
        UserNetClient.INSTANCE.create(BalanceService.class)
                .checkAuthentication(new CheckAuthenticationAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<CheckAuthenticationEntity>() {
                    @Override
                    public void onApiSuccess(CheckAuthenticationEntity data) {
                        handleAuthentication(data);
                    }

                    public void handleAuthentication(CheckAuthenticationEntity entity) {
                        // Runs the base class's success handling first, with the entity as
                        // received.
                        super.onApiSuccess(entity);
                        // A destroyed or finishing activity cannot host a dialog, so nothing
                        // further runs; a null entity also stops here, before any callback.
                        if (activity.isDestroyed() || activity.isFinishing() || entity == null) {
                            return;
                        }
                        if (loadingView != null) {
                            loadingView.hideLoading();
                        }
                        // Only flag true with forceFillInfo false calls onCheckPassed; flag false,
                        // or forceFillInfo true, shows the dialog and leaves the callback
                        // uncalled.
                        if (entity.isAuthenticationFlag() && !forceFillInfo) {
                            //已认证且无需补充资料,直接回调
                            if (callBack != null) {
                                callBack.onCheckPassed(entity);
                            }
                        } else {
                            //去完善信息
                            HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(activity)
                                    .setTitle(activity.getString(R.string.user_string_withdraw_fill_info))
                                    .setMessage(activity.getString(R.string.user_string_user_withdraw_fill_info));

                            IDialogContentProvider.ButtonParams knowBtn = new IDialogContentProvider.ButtonParams();
                            knowBtn.setText(activity.getString(R.string.cash_withdrawal_cancel));
                            knowBtn.setType(1);
                            knowBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HMUIDialogHelper.dismissDialog(view);
                                }
                            });

                            IDialogContentProvider.ButtonParams fillInfoBtn = new IDialogContentProvider.ButtonParams();
                            fillInfoBtn.setText(activity.getString(R.string.user_string_go_fill_info));
                            fillInfoBtn.setType(0);
                            fillInfoBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Starts the page registered for this action string, then
                                    // closes the dialog.
                                    ModuleManager.start(activity, "action.user.autonym.status");
                                    HMUIDialogHelper.dismissDialog(view);
                                }
                            });

                            builder.addButton(knowBtn);
                            builder.addButton(fillInfoBtn);

                            HMUIAlertDialog hmuiAlertDialog = builder.build();
                            hmuiAlertDialog.setCanceledOnTouchOutside(true);
                            hmuiAlertDialog.setCancelable(true);
                            hmuiAlertDialog.show();
                        }
                    }

                    @Override
                    public void onApiFailed(int i, String s) {
                        if (loadingView != null) {
                            loadingView.hideLoading();
                        }
                        if (callBack != null) {
                            callBack.onCheckFailed(i, s);
                        }
                    }
                });
    }

}

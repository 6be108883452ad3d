/*
 * Drives the balance page. Every resume fetches the balances and pushes them into the view. A
 * withdrawal tap first runs the certification check, then posts the withdrawal, shows the amount
 * under review and reloads. Replies are observed on the main thread, and each request is wrapped
 * in showLoading and hideLoading. Recharge is handed to the pay service found through the router,
 * when one is registered.
 */
package com.cytavel.userbundle.business.balancedetail.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.router.HelloRouter;
import com.cytavel.user.service.services.pay.IPayService;
import com.cytavel.userbundle.business.balancedetail.BalanceService;
import com.cytavel.userbundle.business.balancedetail.DriverWithdrawUtil;
import com.cytavel.userbundle.business.balancedetail.UserWithdrawCheckCertUtil;
import com.cytavel.userbundle.business.balancedetail.model.api.BalanceDetailAction;
import com.cytavel.userbundle.business.balancedetail.model.api.WithdrawAction;
import com.cytavel.userbundle.business.balancedetail.model.entity.BalanceDetailEntity;
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity;
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

/** Loads the balances on each resume; withdrawal first checks real-name authentication. */
public class BalanceDetailPresenterImpl extends AbstractMustLoginPresenter implements BalanceDetailPresenter {
    private final View view;
    private final LinearLayout balanceRoot;

    public BalanceDetailPresenterImpl(Context context, View view, LinearLayout balanceRoot) {
        super(context, view);
        this.view = view;
        this.balanceRoot = balanceRoot;
    }

    /**
     * Reloading on every resume refreshes the figures after the user returns from recharge or any
     * other page.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadBalance();
    }

    private void loadBalance() {
        view.showLoading();
        UserNetClient.create(BalanceService.class).getBalanceDetail(new BalanceDetailAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BalanceDetailEntity>(this) {
                    @Override
                    public void onApiSuccess(BalanceDetailEntity data) {
                        view.hideLoading();
                        // A successful reply without data leaves the shown figures as they were,
                        // but the load still ends.
                        if (data != null) {
                            view.setBalance(data.getAccountBalance());
                            view.setRechargeBalance(data.getChargeAmount());
                            view.setGiftBalance(data.getGiveAmount());
                            view.setWithdrawVisible(data.isShowWithdraw());
                            // For example "12.50" enables the button, while "0", "0.00", null or
                            // unparseable text disable it.
                            view.setWithdrawEnabled(isPositive(data.getSettleAmount()));
                            view.showNotices(data.getErrorMsgList());
                        }
                        // Called on both success and failure, so the view leaves its loading state
                        // either way.
                        view.onLoadFinished();
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        view.hideLoading();
                        view.showError(msg);
                        view.onLoadFinished();
                    }
                });
    }

    /**
     * A parse failure counts as not positive instead of throwing, so bad server text just disables
     * withdrawing.
     */
    private static boolean isPositive(String amount) {
        try {
            return !TextUtils.isEmpty(amount) && Double.parseDouble(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onWithdrawClick() {
        // The certification helper needs an Activity, so a presenter built on another context
        // ignores the tap.
        if (!(context instanceof Activity)) {
            return;
        }
        UserWithdrawCheckCertUtil.checkWithdrawCertification((Activity) context, view, false,
                new UserWithdrawCheckCertUtil.CallBack() {
                    @Override
                    public void onCheckFailed(int code, String message) {
                        view.showError(message);
                    }

                    @Override
                    public void onCheckPassed(CheckAuthenticationEntity data) {
                        // The withdrawal is posted only after the check passes. A failed check
                        // only shows its message.
                        withdraw();
                    }
                });
    }

    private void withdraw() {
        view.showLoading();
        UserNetClient.create(BalanceService.class).withdraw(new WithdrawAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<WithdrawDetailEntity>(this) {
                    @Override
                    public void onApiSuccess(WithdrawDetailEntity data) {
                        view.hideLoading();
                        // The dialog gets the reply's settleAmount, or null when the reply has no
                        // data. The balances are then reloaded so the withdrawable figure reflects
                        // the request.
                        DriverWithdrawUtil.showCheckingDialog(context, data == null ? null : data.getSettleAmount());
                        loadBalance();
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        view.hideLoading();
                        view.showError(msg);
                    }
                });
    }

    @Override
    public void onRechargeClick() {
        // When no pay service is registered, the tap does nothing.
        IPayService payService = HelloRouter.getService(IPayService.class);
        if (payService != null) {
            payService.recharge(context);
        }
    }

    /** The page sets no right action of its own, so there is nothing to open. */
    @Override
    public void onRightActionClick() {
    }
}

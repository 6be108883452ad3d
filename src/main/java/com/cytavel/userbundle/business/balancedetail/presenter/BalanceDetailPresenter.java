/*
 * Defines the contract between the balance page and its presenter. The presenter reacts to the
 * withdraw, recharge and right-action taps, and pushes balances, the withdraw button's state,
 * notices and loading or error feedback into the View.
 */
package com.cytavel.userbundle.business.balancedetail.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

import java.util.List;

public interface BalanceDetailPresenter extends BasePresenter {
    void onWithdrawClick();

    void onRechargeClick();

    void onRightActionClick();

    interface View extends LoadingView, ErrorMessageView {
        void setBalance(String balance);

        void setRechargeBalance(String balance);

        void setGiftBalance(String balance);

        /**
         * Enabled only when the withdrawable amount parses to a number above zero; visibility is a
         * separate server flag.
         */
        void setWithdrawEnabled(boolean enable);

        void setWithdrawVisible(boolean visible);

        void onLoadFinished();

        void showNotices(List<String> notices);
    }
}

/*
 * Pairs a reward-task presenter, which the view drives to load and destroy, with a view that
 * receives load failures, toasts, reward results and show, click and close events.
 */
package com.cytavel.rewardad.presenter

interface IRewardTaskContract {

    interface IRewardTaskPresenter {
        fun loadAd(sessionResult: SessionResult)
        fun destroy()
    }

    interface IRewardTaskView {
        fun onLoadFailed(errCode: Int, errMsg: String?)
        fun showToast(text: String?)
        fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?)
        fun onAdShown()
        fun onAdClicked()
        fun onAdClosed()
    }

}

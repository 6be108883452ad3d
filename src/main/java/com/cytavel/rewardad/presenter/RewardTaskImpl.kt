/*
 * Reward task that acts as the view for its own RewardTaskPresenter. load resets the reward flag
 * and starts a presenter load, and the presenter's callbacks update that flag and pass load
 * failure, reward verification and close on to the caller's listener. onDestroy clears the
 * listener before destroying the presenter, so callbacks that arrive later reach no listener.
 */
package com.cytavel.rewardad.presenter

import android.app.Activity
import android.content.Context
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.ext.Setting
import com.cytavel.rewardad.ext.logInfo
import com.cytavel.ui.widget.HMUIToast

/**
 * 激励广告任务
 */
internal class RewardTaskImpl(context: Activity) : BaseRewardTask(context),
    IRewardTask, IRewardTaskContract.IRewardTaskView {

    private val presenter: IRewardTaskContract.IRewardTaskPresenter =
        RewardTaskPresenter(this, context)

    private var rewarded = false
    private var listener: IOnRewardTaskListener? = null

    override fun load(adSlot: AdSlot, listener: IOnRewardTaskListener?) {
        this.listener = listener
        // Resetting here stops a reused task from reporting the reward from its previous load.
        this.rewarded = false
        presenter.loadAd(SessionResult(adSlot))
    }

    override fun isRewarded(): Boolean = rewarded

    override fun onDestroy() {
        super.onDestroy()
        this.listener = null
        presenter.destroy()
    }

    /**************************************** IRewardTaskView ***************************************/

    override fun onAdShown() {
        // do nothing
    }

    override fun onAdClicked() {
        // do nothing
    }

    override fun onLoadFailed(errCode: Int, errMsg: String?) {
        logInfo("RewardTaskImpl >> onLoadFailed $errCode $errMsg")
        // Ignored error codes stop here, so neither the listener nor the toast sees them.
        if (Setting.isIgnoredErrorCode(errCode)) return
        listener?.onLoadFailed(errCode, errMsg)
        showToast("加载失败，请重试")
    }

    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
        // A later false result overwrites an earlier true one, and onAdClosed reports whatever
        // value was stored last.
        rewarded = rewardVerify
        if (rewardVerify) listener?.onRewardVerified()
    }

    override fun onAdClosed() {
        this.listener?.onAdClosed(rewarded)
    }

    override fun showToast(text: String?) {
        if (text.isNullOrBlank()) return
        // If the base task's context is null, no toast is shown; otherwise the application context
        // is used.
        val ctx: Context = context ?: return
        HMUIToast.toast(ctx.applicationContext, text)
    }

    override fun destroy() {
        onDestroy()
    }
}

package com.cytavel.rewardad.loader

/**
 * Results of a reward video load and show, as the loader reports them.
 */
interface IRewardVideoAdListener {
    fun onAdLoadSuccess()
    fun onAdLoadFailed(code: Int, msg: String?)
    fun onMaterialCached()
    fun onAdShow()
    fun onAdClick()
    fun onAdClose()
    fun onReward(isRewardValid: Boolean)

    /** Lets a caller override only the callbacks it needs. */
    open class OnRewardVideoAdListenerWrapper : IRewardVideoAdListener {
        override fun onAdLoadSuccess() {}
        override fun onAdLoadFailed(code: Int, msg: String?) {}
        override fun onMaterialCached() {}
        override fun onAdShow() {}
        override fun onAdClick() {}
        override fun onAdClose() {}
        override fun onReward(isRewardValid: Boolean) {}
    }
}

/*
 * Reward task outcomes: load failure, reward verified, and ad closed. The wrapper has empty
 * defaults, so a subclass overrides only what it needs.
 */
package com.cytavel.rewardad.presenter

interface IOnRewardTaskListener {
    fun onLoadFailed(code: Int, msg: String?)

    fun onRewardVerified()

    fun onAdClosed(rewarded: Boolean)

    /** Tells onRewardVerify(rewarded) once the ad closed. */
    open class OnRewardTaskListenerWrapper : IOnRewardTaskListener {
        override fun onLoadFailed(code: Int, msg: String?) {}

        override fun onRewardVerified() {}

        override fun onAdClosed(rewarded: Boolean) = onRewardVerify(rewarded)

        open fun onRewardVerify(success: Boolean) {}
    }
}

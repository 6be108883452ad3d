/*
 * Subclasses call the protected doOn methods from their platform callbacks, and each one forwards
 * to the single stored listener. Any event that comes before setRewardAdInteractionListener is
 * dropped, because the listener is still null then.
 */
package com.cytavel.ads.library_ads_base.adapter.reward

import android.os.Bundle
import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo

/** Passes a platform's reward video events to the listener the code set. */
abstract class HBBaseRewardAdResultAdapter(reqInfo: ReqInfo) :
    HBBaseAdResultAdapter(reqInfo), IRewardAdResultAdapter {

    /**
     * Only the latest listener is kept: a second call to set it replaces the first.
     */
    private var listener: IRewardAdInteractionListener? = null

    override fun setRewardAdInteractionListener(listener: IRewardAdInteractionListener) {
        this.listener = listener
    }

    protected fun doOnRewardAdShowed() {
        listener?.onAdShow()
    }

    protected fun doOnRewardAdClicked() {
        listener?.onAdClick()
    }

    protected fun doOnRewardAdClosed() {
        listener?.onAdClose()
    }

    protected fun doOnSkippedVideo() {
        listener?.onSkippedVideo()
    }

    /** The platform's error code and message, when given, go into [extra]. */
    protected fun doOnRewardArrived(
        isRewardValid: Boolean,
        extra: Bundle = Bundle(),
        errorCode: Int? = null,
        errorMsg: String? = null
    ) {
        // The default extra is a new Bundle on each call, so no keys carry over between calls,
        // while a Bundle the caller passes in is changed in place. Example:
        // doOnRewardArrived(false, errorCode = 100) sends a Bundle with ErrorCode 100 and no
        // ErrorMsg.
        errorCode?.let { extra.putInt("ErrorCode", it) }
        errorMsg?.let { extra.putString("ErrorMsg", it) }
        listener?.onRewardArrived(isRewardValid, extra)
    }
}

/*
 * Wraps a reward-video adapter and forwards show, readiness checks and destroy to it, while also
 * holding an optional native-ad adapter that callers attach after construction.
 */
package com.cytavel.rewardad.loader.result

import android.app.Activity
import com.cytavel.rewardad.loader.IOnRewardVideoAdInteractionListener
import com.cytavel.rewardad.loader.adapter.INativeAdAdapter

class HBRewardVideoAd(
    private val adapter: IRewardVideoAdAdapter
) {

    private var nativeAd: INativeAdAdapter? = null
    val nativeAdAdapter: INativeAdAdapter?
        get() = nativeAd

    fun setNativeAd(adapter: INativeAdAdapter?) {
        nativeAd = adapter
    }

    fun show(activity: Activity, listener: IOnRewardVideoAdInteractionListener) {
        adapter.show(activity, listener)
    }

    fun isReady(): Boolean = adapter.isReady()

    /**
     * Only the reward-video adapter is destroyed; the stored native-ad adapter is left as it is.
     */
    fun destroy() {
        adapter.destroy()
    }

}

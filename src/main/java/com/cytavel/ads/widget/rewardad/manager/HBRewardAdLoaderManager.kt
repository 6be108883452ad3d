/*
 * Loads a platform reward ad on the activity behind a weakly held context, then shows it on
 * request. The loader is created on the first load that finds a valid activity and is reused after
 * that, so show does nothing before then.
 */
package com.cytavel.ads.widget.rewardad.manager

import android.app.Activity
import android.content.Context

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.platforms.rewardad.HBPLRewardAdLoader
import com.cytavel.ads.platforms.rewardad.IHBPLRewardAdLoaderListener
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.widget.rewardad.HBRewardAdView

import java.lang.ref.WeakReference

class HBRewardAdLoaderManager(context: Context) {

    private val weakContext: WeakReference<Context> = WeakReference(context)

    private var loader: HBPLRewardAdLoader? = null

    /**
     * Stored on every call, even when the load is then skipped.
     */
    private var listener: IHBPLRewardAdLoaderListener? = null

    fun loadRewardAd(adView: HBRewardAdView, adSourcesBean: HBAdSourcesBean, creative: HBAdCreativeBean, listener: IHBPLRewardAdLoaderListener) {
        this.listener = listener
        val context = weakContext.get()
        val activity = AppUtils.findActivity(context)
        // With no valid activity the load is dropped silently, and any earlier loader is kept.
        if (activity != null && AppUtils.contextIsValid(activity)) {
            val loader = this.loader ?: HBPLRewardAdLoader(activity)
            // Called on every load, so the loader tracks the latest view.
            loader.bindTracker(adView)
            loader.loadRewardAd(adSourcesBean, creative, listener)
            this.loader = loader
        }
    }


    fun show(activity: Activity) {
        loader?.show(activity)
    }

}

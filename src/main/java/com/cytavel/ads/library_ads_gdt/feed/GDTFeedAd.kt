/*
 * Wraps one NativeExpressADView as an HLFeedNativeAd. render registers this object as the media
 * listener and starts rendering, getView returns the view, and release destroys it. Every video
 * callback is accepted and ignored.
 */
package com.cytavel.ads.library_ads_gdt.feed

import android.view.View
import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.ext.logd
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.util.AdError

class GDTFeedAd(private val adView: NativeExpressADView, adResultAdapter: IAdResultAdapter) :
    HLFeedNativeAd(adResultAdapter),
    NativeExpressMediaListener {


    override fun getView(): View {
        return adView
    }


    override fun render() {
        // The media listener is attached before render, so video events raised during rendering
        // reach this object.
        adView.setMediaListener(this)
        adView.render()
    }

    /**
     * Called by the feed request adapter when a newer ad replaces this one or the adapter is
     * released; the view must not be shown afterwards.
     */
    fun release() {
        logd("gdt feed release")
        adView.destroy()
    }

    /**
     * This and every video callback below are no-ops.
     */
    override fun onVideoLoading(view: NativeExpressADView?) {

    }

    override fun onVideoPageOpen(view: NativeExpressADView?) {
    }

    override fun onVideoCached(view: NativeExpressADView?) {
    }

    override fun onVideoReady(
        view: NativeExpressADView?,
        duration: Long
    ) {
    }

    override fun onVideoInit(view: NativeExpressADView?) {
    }

    override fun onVideoError(
        view: NativeExpressADView?,
        error: AdError?
    ) {
    }

    override fun onVideoStart(view: NativeExpressADView?) {
    }

    override fun onVideoPageClose(view: NativeExpressADView?) {
    }

    override fun onVideoPause(view: NativeExpressADView?) {
    }

    override fun onVideoComplete(view: NativeExpressADView?) {
    }

}

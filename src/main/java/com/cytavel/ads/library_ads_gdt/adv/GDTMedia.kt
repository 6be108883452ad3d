/*
 * Supplies the views and SDK binding for one GDT native ad. getRootView caches a
 * NativeAdContainer, and getMediaView caches a MediaView for mediaType 3 only.
 * registerViewForInteraction binds the ad to that container, then binds video to the MediaView or
 * else binds the image views. recycle, onPause and onResume drive the SDK video.
 */
package com.cytavel.ads.library_ads_gdt.adv

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer

class GDTMedia(
    private val context: Context,
    private val nativeUnifiedADData: NativeUnifiedADData,
    private val adapter: GDTAdvAdResultAdapter
) : IAdMedia {

    private var mediaView: MediaView? = null

    override fun getMediaView(): View? {
        // Any other media type returns null, so no MediaView is cached and image binding is used
        // later.
        return if (adapter.getAdData().mediaType == 3) {
            val view = mediaView ?: MediaView(context)
            view.visibility = View.VISIBLE
            mediaView = view
            view
        } else null
    }

    override fun loadMedia() {

    }

    private var nativeAdContainer: NativeAdContainer? = null

    override fun getRootView(): ViewGroup {
        val view = nativeAdContainer ?: NativeAdContainer(context)
        nativeAdContainer = view
        return view
    }

    override fun registerViewForInteraction(
        clickViews: List<View>?,
        imageViews: List<ImageView>?,
        activeButton: View?,
        titleView: View?,
        descView: View?,
        iconView: View?,
        callToActionView: View?,
        containerView: ViewGroup?,
        vararg view: View
    ) {
        val adData = adapter.getAdData()
        // Binds to the container cached by getRootView, so getRootView should run before this
        // call.
        nativeUnifiedADData.bindAdToView(
            context,
            nativeAdContainer,
            FrameLayout.LayoutParams(0, 0),
            clickViews
        )
        val mediaView = this.mediaView
        // Video binding needs both a MediaView from an earlier getMediaView call and mediaType 3;
        // otherwise the given image views are bound.
        if (mediaView != null && adData.mediaType == 3) {

            val options = VideoOption.Builder().apply {
                setAutoPlayPolicy(0)
                // Playback starts muted according to the adapter's current mute flag.
                setAutoPlayMuted(adapter.hasPlayMuted())
                setNeedCoverImage(true)
                setNeedProgressBar(true)
                setEnableUserControl(false)
            }.build()
            nativeUnifiedADData.bindMediaView(mediaView, options, null)
        } else {
            imageViews?.let {
                nativeUnifiedADData.bindImageViews(it, 0)
            }

        }

    }

    override fun recycle() {
        nativeUnifiedADData.stopVideo()
        // Stops playback before destroying the SDK ad; the ad should not be used afterwards.
        nativeUnifiedADData.destroy()
    }

    override fun onPause() {
        nativeUnifiedADData.pauseVideo()
    }

    override fun onResume() {
        nativeUnifiedADData.resumeVideo()
    }

}

/*
 * Wraps a TTFeedAd as an IAdMedia. getMediaView returns the feed ad's own view only when the
 * adapter's ad data has mediaType 3, caching that view on first use. For any other mediaType it
 * clears the cache and returns null. registerViewForInteraction loads the ad's images into the
 * given image views, then passes the click views plus any cached media view to the adapter's
 * bindView. Because the media view joins the click list only once it is cached, getMediaView must
 * run before registration for that view to be clickable.
 */
package com.cytavel.ads.library_ads_csj.adv

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadImage
import com.cytavel.imageloader.constant.Config

class CSJMedia(
    private val context: Context,
    private val ttFeedAd: TTFeedAd,
    private val adapter: CSJAdvAdResultAdapter
) : IAdMedia {

    private var ttAdMediaView: View? = null

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun recycle() {
        ttFeedAd.destroy()
    }

    override fun getRootView(): ViewGroup? {
        return null
    }

    override fun loadMedia() {

    }

    override fun getMediaView(): View? {
        return if (adapter.getAdData().mediaType == 3) {
            if (ttAdMediaView == null) {
                ttAdMediaView = ttFeedAd.adView
            }
            ttAdMediaView
        } else {
            if (ttAdMediaView != null) {
                ttAdMediaView = null
            }
            null
        }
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
        // Images are matched to image views by index, and getOrNull skips any image that has no
        // view at that position.
        adapter.getAdData().images?.forEachIndexed { subIndex, data ->
            imageViews?.getOrNull(subIndex)?.loadImage(
                data.url,
                ImageStrategy.Builder().withScale(Config.SCALE.FIT_CENTER)
                    .build()
            )
        }

        val tempList = mutableListOf<View>()
        if (!clickViews.isNullOrEmpty()) {
            tempList.addAll(clickViews)
        }
        ttAdMediaView?.let {
            tempList.add(it)
        }
        adapter.bindView(tempList, containerView)
    }

}

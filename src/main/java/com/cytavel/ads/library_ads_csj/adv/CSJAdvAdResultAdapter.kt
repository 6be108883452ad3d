/*
 * Turns one TTFeedAd into the framework's AdData and relays SDK interaction events. getAdData
 * builds the AdData on the first call and caches it. bindView registers views with the SDK and
 * passes this object as the interaction listener. Click and show callbacks then go to the
 * IOnNativeAdListener given through setOnNativeAdListener, and events that arrive before one is
 * set are dropped.
 */
package com.cytavel.ads.library_ads_csj.adv

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTImage
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.cytavel.ads.library_ads_base.adapter.adv.HBBaseAdvAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.AdData
import com.cytavel.ads.library_ads_base.adapter.commons.ImageData
import com.cytavel.ads.library_ads_base.core.IOnNativeAdListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

class CSJAdvAdResultAdapter(
    val ttFeedAd: TTFeedAd,
    reqInfo: ReqInfo
) : HBBaseAdvAdResultAdapter(reqInfo), TTNativeAd.AdInteractionListener {


    /**
     * Null until the first getAdData call; that call fills it so later calls return the same
     * object.
     */
    private var adData: AdData? = null
    private var listener: IOnNativeAdListener? = null

    override fun getAdData(): AdData {
        val data = adData ?: initAdData()
        adData = data
        return data
    }

    /**
     * mediaType is 3 for image modes 5 and 15 and 1 otherwise. renderType is derived from the
     * cover or first image's size, which the branches record in videoCoverWidth and
     * videoCoverHeight.
     */
    private fun initAdData(): AdData {
        return AdData().apply {
            var videoCoverWidth = 0
            var videoCoverHeight = 0
            val imageModePIC: Int = ttFeedAd.imageMode
            // 图文 或 纯图
            val imageList: List<TTImage>? = ttFeedAd.imageList ?: emptyList()
            // image modes 5 and 15 are video ads
            if (imageModePIC == 15 || imageModePIC == 5) {
                mediaType = 3
                // 视频
                val videoCoverImage: TTImage? = ttFeedAd.videoCoverImage
                val images: MutableList<ImageData> = ArrayList()
                // The video cover is used only when the SDK marks it valid, and its size decides
                // renderType.
                if (videoCoverImage != null && videoCoverImage.isValid) {
                    val image: String = videoCoverImage.imageUrl
                    val width = videoCoverImage.width
                    val height = videoCoverImage.height
                    videoCoverWidth = width
                    videoCoverHeight = height
                    images.add(ImageData(width, height, image))
                }
                // This fallback runs only if no cover was added. It does not set videoCoverWidth
                // or videoCoverHeight, so both stay 0 and renderType ends up 0.
                if (images.isEmpty() && !imageList.isNullOrEmpty()) {
                    val videoImage = imageList[0]
                    val width = videoImage.width
                    val height = videoImage.height
                    images.add(
                        ImageData(
                            width,
                            height,
                            videoImage.imageUrl
                        )
                    )
                }
                this@apply.images = images
            } else {
                mediaType = 1
                val images: MutableList<ImageData> = mutableListOf()
                // 纯图
                for ((index, image) in imageList?.withIndex() ?: listOf<TTImage>().withIndex()) {
                    val imageUrl = image.imageUrl
                    val imageWidth = image.width
                    val imageHeight = image.height
                    // Only the first image's size decides renderType.
                    if (index == 0) {
                        videoCoverWidth = imageWidth
                        videoCoverHeight = imageHeight
                    }
                    images.add(ImageData(imageWidth, imageHeight, imageUrl))
                }
                this@apply.images = images
            }
            var _renderType = 1
            // Example: 1280x720 gives 0 and 720x1280 gives 1. Equal sides, or no image at all (0
            // and 0), also give 0.
            if (videoCoverWidth >= videoCoverHeight) {
                _renderType = 0
            }
            renderType = _renderType
            title = ttFeedAd.title
            desc = ttFeedAd.description
            val icon = ttFeedAd.icon
            // Uses the icon URL only when the icon exists and is valid; otherwise iconUrl is an
            // empty string.
            iconUrl = if (icon?.isValid == true) icon.imageUrl else ""
            source = ttFeedAd.source
            videoDuration = ttFeedAd.videoDuration.toLong()
        }
    }

    fun setOnNativeAdListener(listener: IOnNativeAdListener) {
        this.listener = listener
    }

    fun bindView(clickViews: List<View>?, containerView: ViewGroup?) {
        // Without click views or a container, nothing is registered and the SDK sends no
        // interaction callbacks for this ad.
        if (clickViews.isNullOrEmpty()) {
            return
        }
        if (containerView == null) {
            return
        }
        // The same list serves as both the click views and the creative views.
        ttFeedAd.registerViewForInteraction(containerView, clickViews, clickViews, this)
    }

    override fun onAdClicked(p0: View?, p1: TTNativeAd?) {
        listener?.onAdClick()
    }

    /**
     * Creative clicks report the same onAdClick as ordinary clicks.
     */
    override fun onAdCreativeClick(p0: View?, p1: TTNativeAd?) {
        listener?.onAdClick()
    }

    override fun onAdShow(p0: TTNativeAd?) {
        listener?.onAdShow()
    }

    override fun getVideoCurrentPosition(): Long {
        // Always reports 0, whatever the playback position.
        return 0
    }

    override fun setPlayMuted(muted: Boolean) {
        super.setPlayMuted(muted)
    }

}

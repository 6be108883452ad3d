package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.commons.AdData
import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia
import com.cytavel.ads.library_ads_base.adapter.commons.IAdvAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.ImageData

/**
 * Every property reads through to the adapter on each access. Nothing is cached here, so values
 * always reflect the adapter's current state.
 */
abstract class HLAdvNativeAd(private val adResultAdapter: IAdvAdResultAdapter): HLNativeAd(adResultAdapter) {

    private var onNativeAdListener: IOnNativeAdListener? = null

    open fun setNativeAdListener(listener: IOnNativeAdListener) {
        this.onNativeAdListener = listener
    }

    val adData: AdData
        get() = adResultAdapter.getAdData()

    /**
     * 标题
     **/
    val title: String?
        get() = adResultAdapter.getTitle()

    /**
     * 描述
     **/
    val desc: String?
        get() = adResultAdapter.getDesc()

    /**
     * 图片素材
     **/
    val images: List<ImageData>?
        get() = adResultAdapter.getImages()

    val renderType: Int
        get() = adResultAdapter.getRenderType()

    val mediaType: Int
        get() = adResultAdapter.getMediaType()

    val iconUrl: String?
        get() = adResultAdapter.getIconUrl()

    val source: String?
        get() = adResultAdapter.getSource()

    fun hasPlayMuted(): Boolean = adResultAdapter.hasPlayMuted()

    fun setPlayMuted(value: Boolean) {
        adResultAdapter.setPlayMuted(value)
    }

    val videoDuration: Long
        get() = adResultAdapter.getVideoDuration()

    val videoCurrentPosition: Long
        get() = adResultAdapter.getVideoCurrentPosition()

    /**
     * Null in the base class. Subclasses that expose a media object override this.
     */
    open val media: IAdMedia?
        get() = null

    /**
     * The base class reports no built-in mute button. Subclasses override this to return true when
     * needed.
     */
    open fun hasBuiltinVideoMuteButton(): Boolean = false
}

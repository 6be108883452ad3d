/*
 * Exposes a native ad's content and video controls by forwarding each property read and mute call
 * to the IAdvAdResultAdapter, which is also handed to HLNativeAd. Subclasses supply the media view
 * and built-in mute button through the two open hooks at the end.
 */
package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.commons.AdData
import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia
import com.cytavel.ads.library_ads_base.adapter.commons.IAdvAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.ImageData

abstract class HLAdvNativeAd(private val adapter: IAdvAdResultAdapter): HLNativeAd(adapter) {

    private var onNativeAdListener: IOnNativeAdListener? = null

    open fun setNativeAdListener(listener: IOnNativeAdListener) {
        this.onNativeAdListener = listener
    }

    /**
     * Every getter below calls the adapter on each read; nothing is cached here, so values follow
     * the adapter's current state.
     */
    val adData: AdData
        get() = adapter.getAdData()

    /**
     * 标题
     **/
    val title: String?
        get() = adapter.getTitle()

    /**
     * 描述
     **/
    val desc: String?
        get() = adapter.getDesc()

    /**
     * 图片素材
     **/
    val images: List<ImageData>?
        get() = adapter.getImages()

    val renderType: Int
        get() = adapter.getRenderType()

    val mediaType: Int
        get() = adapter.getMediaType()

    val iconUrl: String?
        get() = adapter.getIconUrl()

    val source: String?
        get() = adapter.getSource()

    fun hasPlayMuted(): Boolean = adapter.hasPlayMuted()

    fun setPlayMuted(value: Boolean) {
        adapter.setPlayMuted(value)
    }

    val videoDuration: Long
        get() = adapter.getVideoDuration()

    val videoCurrentPosition: Long
        get() = adapter.getVideoCurrentPosition()

    /**
     * No media view by default; subclasses that render media override this.
     */
    open fun getMedia(): IAdMedia? = null

    /**
     * False unless a subclass reports that its media draws its own mute control.
     */
    open fun hasBuiltinVideoMuteButton(): Boolean = false
}

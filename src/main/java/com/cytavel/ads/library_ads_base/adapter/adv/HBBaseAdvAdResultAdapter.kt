/*
 * Gives native-style ad results a shared base that keeps the mute choice in a local field. Each
 * content getter returns the matching field of the AdData from getAdData(). Every getter calls
 * getAdData() afresh, so a returned object that is new or changed shows on the next call.
 */
package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.IAdvAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.ImageData
import com.cytavel.ads.library_ads_base.core.ReqInfo

abstract class HBBaseAdvAdResultAdapter(reqInfo: ReqInfo) :
    HBBaseAdResultAdapter(reqInfo), IAdvAdResultAdapter {

    /**
     * 是否需要静音播放
     */
    private var hasPlayMuted: Boolean = true


    /**
     * Muting stays true until this is called with false.
     */
    override fun setPlayMuted(muted: Boolean) {
        this.hasPlayMuted = muted
    }

    override fun hasPlayMuted(): Boolean {
        return hasPlayMuted
    }

    override fun getTitle(): String? {
        return getAdData().title
    }

    override fun getDesc(): String? {
        return getAdData().desc
    }

    override fun getRenderType(): Int {
        return getAdData().renderType
    }

    override fun getImages(): List<ImageData>? {
        return getAdData().images
    }

    override fun getMediaType(): Int {
        return getAdData().mediaType
    }

    override fun getIconUrl(): String? {
        return getAdData().iconUrl
    }

    override fun getSource(): String? {
        return getAdData().source
    }

    /**
     * Returns 0 when the AdData keeps its default duration.
     */
    override fun getVideoDuration(): Long {
        return getAdData().videoDuration
    }
}

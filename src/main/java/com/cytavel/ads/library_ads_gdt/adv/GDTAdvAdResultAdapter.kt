/*
 * Adapts one GDT NativeUnifiedADData to the shared result adapter. It builds the AdData the core
 * renders from and passes mute state and video position to the SDK. Once setOnNativeAdListener
 * registers it with the ad, it turns the SDK's exposure, click and error events into
 * IOnNativeAdListener calls.
 */
package com.cytavel.ads.library_ads_gdt.adv

import com.cytavel.ads.library_ads_base.adapter.adv.HBBaseAdvAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.AdData
import com.cytavel.ads.library_ads_base.adapter.commons.ImageData
import com.cytavel.ads.library_ads_base.core.IOnNativeAdListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError

class GDTAdvAdResultAdapter(
    val nativeUnifiedADData: NativeUnifiedADData,
    reqInfo: ReqInfo
) : HBBaseAdvAdResultAdapter(reqInfo), NativeADEventListener {


    /**
     * Cached after the first getAdData call; later calls return the same object without rereading
     * the SDK fields.
     */
    private var adData: AdData? = null
    override fun getAdData(): AdData {

        val ad = adData ?: initAdData()
        adData = ad
        return ad
    }

    override fun setPlayMuted(playMuted: Boolean) {
        super.setPlayMuted(playMuted)
        nativeUnifiedADData.setVideoMute(playMuted)

    }

    override fun getVideoCurrentPosition(): Long {
        return nativeUnifiedADData.videoCurrentPosition.toLong()
    }

    private fun initAdData(): AdData {
        val adData = AdData()
        val adPatternType = nativeUnifiedADData.adPatternType
        // For a 720 wide, 1280 tall picture the check below gives renderType 1; 1280 by 720 or 600
        // by 600 gives 0.
        val pictureWidth = nativeUnifiedADData.pictureWidth
        val pictureHeight = nativeUnifiedADData.pictureHeight
        adData.title = nativeUnifiedADData.title
        adData.desc = nativeUnifiedADData.desc
        adData.iconUrl = nativeUnifiedADData.iconUrl
        adData.videoDuration = nativeUnifiedADData.videoDuration.toLong()
        adData.source = nativeUnifiedADData.appMiitInfo?.appName
        // Landscape or square pictures render as 0, portrait as 1
        adData.renderType =
            if (pictureWidth >= pictureHeight) 0 else 1

        // Map the GDT pattern type to the media type and image list
        when (adPatternType) {
            // Patterns 1 and 3 copy every URL in imgList, all with the one pictureWidth and
            // pictureHeight; a null list leaves images empty.
            1, 3 -> {
                adData.mediaType = 1
                adData.images = mutableListOf<ImageData>().also {
                    nativeUnifiedADData.imgList?.forEach { imgUrl ->
                        it.add(ImageData(pictureWidth, pictureHeight, imgUrl))
                    }
                }
            }
            // Pattern 2 gets mediaType 3, the only type for which GDTMedia creates and binds a
            // MediaView; imgUrl still supplies a single image.
            2 -> {
                adData.mediaType = 3
                adData.images = mutableListOf<ImageData>().also {
                    it.add(
                        ImageData(
                            pictureWidth,
                            pictureHeight,
                            nativeUnifiedADData.imgUrl
                        )
                    )
                }
            }
            // Gives the same single imgUrl image as pattern 2, but with mediaType 1.
            4 -> {
                adData.mediaType = 1
                adData.images = mutableListOf<ImageData>().also {
                    it.add(
                        ImageData(
                            pictureWidth,
                            pictureHeight,
                            nativeUnifiedADData.imgUrl
                        )
                    )
                }
            }
            else -> {
                // Unknown patterns leave mediaType unset and still get the single imgUrl image.
                adData.images = mutableListOf<ImageData>().also {
                    it.add(
                        ImageData(
                            pictureWidth,
                            pictureHeight,
                            nativeUnifiedADData.imgUrl
                        )
                    )
                }
            }
        }

        return adData
    }

    override fun onADExposed() {
        tryCatch {
            // Exposure is reported as onAdShow; nothing is forwarded until setOnNativeAdListener
            // has run.
            onNativeAdListener?.onAdShow()
        }
    }

    override fun onADStatusChanged() {

    }

    override fun onADClicked() {
        tryCatch {
            onNativeAdListener?.onAdClick()
        }
    }

    override fun onADError(error: AdError?) {
        tryCatch {
            // Every SDK error is reported with code -1006, with the SDK's own code and message
            // placed in the text.
            onNativeAdListener?.onAdError(-1006, "异常错误: ${error?.errorCode} ${error?.errorMsg}")
        }
    }

    private var onNativeAdListener: IOnNativeAdListener? = null

    fun setOnNativeAdListener(listener: IOnNativeAdListener) {
        // Registers this adapter with the SDK only here, so events before this call are not
        // forwarded.
        nativeUnifiedADData.setNativeAdEventListener(this)
        this.onNativeAdListener = listener
    }


}

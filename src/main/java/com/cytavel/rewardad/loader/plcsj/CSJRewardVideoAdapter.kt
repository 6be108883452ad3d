/*
 * Loads one rewarded video through TTAdSdk for a single request and turns the SDK's callbacks into
 * this library's request and interaction callbacks. loadAd checks the slot id and context and
 * starts the SDK through CSJSDKModule when needed. requestAd then passes this object to
 * loadRewardVideoAd as the load listener. A loaded ad is wrapped in an HBRewardVideoAd; when its
 * show runs, it stores the caller's interaction listener and registers this object for playback
 * events, which are then forwarded to that listener. The cached flag and the interaction listener
 * are shared by the SDK callbacks and the wrapper, so playback events reach a caller only after
 * show has run.
 */
package com.cytavel.rewardad.loader.plcsj

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.configs.module.IModuleInitCallback
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logError
import com.cytavel.rewardad.ext.logInfo
import com.cytavel.rewardad.loader.IOnRewardVideoAdInteractionListener
import com.cytavel.rewardad.loader.adapter.BaseRewardVideoAdAdapter
import com.cytavel.rewardad.loader.adapter.DefNativeAdAdapterImpl
import com.cytavel.rewardad.loader.adapter.INativeAdAdapter
import com.cytavel.rewardad.loader.request.IOnAdRequestListener
import com.cytavel.rewardad.loader.request.ReqInfo
import com.cytavel.rewardad.loader.result.HBRewardVideoAd
import com.cytavel.rewardad.loader.result.IRewardVideoAdAdapter
import com.cytavel.rewardad.loader.result.SuccessResult

/**
 * 穿山甲激励视频适配器实现
 */
internal class CSJRewardVideoAdapter(
    context: Context,
    private val reqInfo: ReqInfo,
    private val requestListener: IOnAdRequestListener,
) : BaseRewardVideoAdAdapter(context), TTAdNative.RewardVideoAdListener,
    TTRewardVideoAd.RewardAdInteractionListener {

    /**
     * Read once from the request; the slot id, the media extras and the slot returned in
     * SuccessResult all come from it.
     */
    private val adSlot: AdSlot = reqInfo.adSlot

    /**
     * 广告视频是否已缓存完成
     */
    private var isAdCached = false
    /**
     * Created only in onRewardVideoAdLoad, so if caching is reported before the load, the native
     * cached notification is skipped.
     */
    private var nativeAdAdapter: INativeAdAdapter? = null
    /**
     * Set by the wrapper's show and cleared by destroy; every playback callback uses a safe call,
     * so events before show or after destroy are dropped.
     */
    private var interactionListener: IOnRewardVideoAdInteractionListener? = null

    override fun loadAd() {
        // Each early failure has its own code: -3001 for a blank slot id, -3004 for a missing
        // context and -3002 for an SDK init failure; -3003 is kept for load errors reported by the
        // SDK.
        if (adSlot.slotId.isBlank()) {
            logError("穿山甲 slotId 不能为空")
            requestListener.onAdLoadFailed(reqInfo, SDKType.TYPE_CSJ, -3001, "穿山甲 slotId 为空")
            return
        }
        // Copied into a local so that the null check and the smart cast apply to the same value
        // that is later passed to requestAd.
        val context = this.context
        if (context == null) {
            logError("context 被释放")
            requestListener.onAdLoadFailed(reqInfo, SDKType.TYPE_CSJ, -3004, "context 被释放")
            return
        }
        // If init fails, no request is made; if it succeeds, the request is started from the init
        // callback rather than from this call.
        if (!CSJSDKModule.isInitialized()) {
            // SDK 未初始化时先初始化，成功后再请求广告
            CSJSDKModule.doInit(context.applicationContext, object : IModuleInitCallback {
                override fun onSuccess() {
                    requestAd(context)
                }

                override fun onFail(code: Int, message: String) {
                    logError("穿山甲SDK初始化失败")
                    requestListener.onAdLoadFailed(
                        reqInfo, SDKType.TYPE_CSJ, -3002,
                        "穿山甲 SDK 初始化失败: $code : $message"
                    )
                }
            })
        } else {
            requestAd(context)
        }
    }

    private fun requestAd(context: Context) {
        val extra = adSlot.extra
        // Stays empty when extra is null or empty or cannot be serialized, so the SDK always
        // receives a non-null media extra string.
        var mediaExtra = ""
        if (!extra.isNullOrEmpty()) {
            try {
                mediaExtra = JSON.toJSONString(extra)
            } catch (e: Throwable) {
                // 序列化失败时使用空字符串
            }
        }
        // Uses the SDK's own AdSlot builder, fully qualified because this library's AdSlot is also
        // imported; only the code id and the media extra come from the request.
        val slot = com.bytedance.sdk.openadsdk.AdSlot.Builder()
            .setCodeId(adSlot.slotId)
            .setExpressViewAcceptedSize(500.0f, 500.0f)
            .setImageAcceptedSize(1080, 1920)
            .setMediaExtra(mediaExtra)
            .setOrientation(1)
            .build()
        // Passing this adapter as the listener means the result comes back through onError,
        // onRewardVideoAdLoad and onRewardVideoCached.
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(slot, this)
    }

    /**
     * Joins the SDK code and message into one text under the fixed code -3003; for example, code 5
     * with message "msg" becomes "5: msg", and a null message prints as "null".
     */
    override fun onError(code: Int, message: String?) {
        requestListener.onAdLoadFailed(reqInfo, SDKType.TYPE_CSJ, -3003, "$code: $message")
    }

    /**
     * Success is reported even when ad is null; in that case show plays nothing and destroy has
     * nothing to detach.
     */
    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
        nativeAdAdapter = DefNativeAdAdapterImpl(adSlot)
        val rewardVideoAd = HBRewardVideoAd(object : IRewardVideoAdAdapter {
            override fun show(activity: Activity, listener: IOnRewardVideoAdInteractionListener) {
                interactionListener = listener
                // Playback starts only for a non-null ad on an activity that is neither finishing
                // nor destroyed; otherwise the listener is still stored, but no events will
                // arrive.
                if (ad != null && !activity.isFinishing && !activity.isDestroyed) {
                    ad.setRewardAdInteractionListener(this@CSJRewardVideoAdapter)
                    ad.interactionType
                    ad.showRewardVideoAd(activity)
                }
            }

            // Depends only on the SDK's cached notification, so an ad that has loaded but is not
            // yet cached reports false.
            override fun isReady(): Boolean {
                return isAdCached
            }

            // Detaches this adapter from the SDK ad and drops the caller's listener, so later SDK
            // events are not forwarded.
            override fun destroy() {
                ad?.setRewardAdInteractionListener(null)
                ad?.setDownloadListener(null)
                interactionListener = null
            }
        })
        rewardVideoAd.setNativeAd(nativeAdAdapter)
        val result = SuccessResult(adSlot, rewardVideoAd)
        requestListener.onAdLoadSuccess(reqInfo, result)
    }

    /**
     * The only place isAdCached becomes true; it also notifies the request listener and, if the ad
     * has already loaded, the native adapter.
     */
    override fun onRewardVideoCached() {
        isAdCached = true
        requestListener.onAdCached(reqInfo)
        nativeAdAdapter?.notifyCached()
    }

    override fun onAdShow() {
        interactionListener?.onAdShow()
    }

    override fun onAdVideoBarClick() {
        interactionListener?.onAdClick()
    }

    override fun onAdClose() {
        interactionListener?.onAdClose()
    }

    /**
     * Only the verify flag reaches the caller; the amount, name, code and message are only logged.
     */
    override fun onRewardVerify(
        rewardVerify: Boolean,
        rewardAmount: Int,
        rewardName: String?,
        code: Int,
        msg: String?,
    ) {
        logInfo("穿山甲 >> onRdVerify($rewardVerify, $rewardAmount, $rewardName, $code, $msg)")
        interactionListener?.onRewardVerify(rewardVerify)
    }

    /**
     * Only logged; no caller callback is made for this event.
     */
    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
        logInfo("穿山甲 >> onRewardArrived($isRewardValid, $rewardType, $extraInfo)")
    }

    /**
     * This overload, which takes the ad, is left empty; caching is tracked by the no-argument
     * onRewardVideoCached.
     */
    override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
    }

    override fun onSkippedVideo() {
    }

    override fun onVideoComplete() {
    }

    override fun onVideoError() {
    }
}

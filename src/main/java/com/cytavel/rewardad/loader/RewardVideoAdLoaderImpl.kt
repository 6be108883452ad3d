/*
 * Loads reward video ads through an AdRequester and keeps them in two stages: successful loads
 * wait in loadedAdMap under their request, and move to readyAdQueue once their material is cached.
 * showAd plays only the head of the ready queue, while showOrLoadAd falls back to a loaded but
 * uncached ad. Interaction callbacks go first to the shown ad's adapter, then to the listener.
 * Destroying, directly or through the lifecycle, frees every held ad and drops the listener.
 */
package com.cytavel.rewardad.loader

import android.app.Activity
import android.content.Context
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logDebug
import com.cytavel.rewardad.loader.adapter.RewardVideoAdapterFactory
import com.cytavel.rewardad.loader.request.AdRequester
import com.cytavel.rewardad.loader.request.ReqInfo
import com.cytavel.rewardad.loader.result.HBRewardVideoAd
import com.cytavel.rewardad.loader.result.SuccessResult
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap

/**
 * Desc:激励视频广告业务类
 */
internal class RewardVideoAdLoaderImpl constructor(
    context: Context,
    private val adSlot: AdSlot
) : BaseLifecycle(context), IOnRewardVideoAdInteractionListener, IRewardVideoAdLoader {

    /**
     * Replaced by each loadAd call and cleared on destroy.
     */
    private var listener: IRewardVideoAdListener? = null

    /**
     * The ad being shown; it is destroyed before the next show, so at most one shown ad is held.
     */
    private var currentAd: HBRewardVideoAd? = null

    /**
     * offer adds nothing and returns false once 1024 ads are queued.
     */
    private val readyAdQueue = ArrayBlockingQueue<HBRewardVideoAd>(1024)

    /**
     * Ads that loaded but whose material is not cached yet, keyed by their request.
     */
    private val loadedAdMap = ConcurrentHashMap<ReqInfo, HBRewardVideoAd>()

    /**
     * Separate from BaseLifecycle's private flag; request callbacks read it so ads arriving after
     * destroy are freed instead of stored.
     */
    @Volatile
    private var destroyed = false

    override fun loadAd(listener: IRewardVideoAdListener?) {
        this.listener = listener
        // Each call creates a new request and a new anonymous requester, so several loads can be
        // pending at once.
        val reqInfo = ReqInfo(adSlot)
        object : AdRequester() {
            override fun onRequestSuccess(reqInfo: ReqInfo, successResult: SuccessResult) {
                super.onRequestSuccess(reqInfo, successResult)
                if (destroyed) {
                    successResult.rewardVideoAd.destroy()
                    return
                }
                loadedAdMap[reqInfo] = successResult.rewardVideoAd
                listener?.onAdLoadSuccess()
            }

            override fun onRequestFailed(
                reqInfo: ReqInfo,
                sdkType: SDKType,
                code: Int,
                message: String?
            ) {
                super.onRequestFailed(reqInfo, sdkType, code, message)
                listener?.onAdLoadFailed(code, message)
            }

            override fun onCacheComplete(reqInfo: ReqInfo) {
                super.onCacheComplete(reqInfo)
                if (!loadedAdMap.contains(reqInfo)) {
                    // Moves the ad for this request into the ready queue so isAdReady and showAd
                    // can see it, then tells the listener the material is cached.
                    val ad: HBRewardVideoAd? = loadedAdMap[reqInfo]
                    if (ad != null) {
                        readyAdQueue.offer(ad)
                        loadedAdMap.remove(reqInfo)
                    }
                    listener?.onMaterialCached()
                }
            }

            override fun doRequest(reqInfo: ReqInfo) {
                // When the context has been collected, no adapter is created and no result
                // callback follows.
                context?.let {
                    RewardVideoAdapterFactory.createAdapter(it, reqInfo, this).load()
                }
            }
        }.startRequest(reqInfo)
    }

    override fun showAd(activity: Activity) {
        // The previously shown ad is released before another one is picked.
        currentAd?.let {
            it.destroy()
            currentAd = null
        }
        if (isAdReady()) {
            // poll takes the same head that isAdReady just checked.
            currentAd = readyAdQueue.poll()
            currentAd?.show(activity, this)
        } else {
            logDebug("没有可以展示的广告")
        }
    }

    override fun showOrLoadAd(activity: Activity) {
        currentAd?.let {
            it.destroy()
            currentAd = null
        }
        if (isAdReady()) {
            showAd(activity)
        } else if (loadedAdMap.isNotEmpty()) {
            // ConcurrentHashMap has no defined order, so any loaded ad may be picked.
            val reqInfo = loadedAdMap.keys.first()
            val ad = loadedAdMap.remove(reqInfo)
            if (ad != null) {
                ad.show(activity, this)
                currentAd = ad
            } else {
                logDebug("没有可以展示的广告")
            }
        } else {
            logDebug("没有可以展示的广告")
        }
    }

    override fun isAdReady(): Boolean {
        // Only the head is checked; e.g. a queue of a not-ready ad followed by a ready one gives
        // false.
        return !readyAdQueue.isEmpty() && readyAdQueue.peek()?.isReady() ?: false
    }

    override fun destroy() {
        onDestroy()
    }

    /**
     * Destroys every queued, loaded and shown ad, then empties both containers.
     */
    private fun releaseAds() {
        if (!readyAdQueue.isEmpty()) {
            readyAdQueue.forEach {
                it.destroy()
            }
        }
        readyAdQueue.clear()
        if (loadedAdMap.isNotEmpty()) {
            loadedAdMap.entries.forEach {
                it.value.destroy()
            }
        }
        loadedAdMap.clear()

        currentAd?.destroy()
        currentAd = null
    }

    override fun onAdShow() {
        // The ad's adapter hears each event before the listener does.
        currentAd?.nativeAdAdapter?.onShow()
        listener?.onAdShow()
    }

    override fun onAdClick() {
        currentAd?.nativeAdAdapter?.onClick()
        listener?.onAdClick()
    }

    override fun onAdClose() {
        currentAd?.nativeAdAdapter?.onClose()
        listener?.onAdClose()
    }

    override fun onRewardVerify(rewardVerify: Boolean) {
        currentAd?.nativeAdAdapter?.onReward(rewardVerify)
        listener?.onReward(rewardVerify)
    }

    /**
     * The flag is set first so a load result arriving during teardown is destroyed rather than
     * stored; the listener is dropped last, after the ads are released.
     */
    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
        releaseAds()
        listener = null
    }
}

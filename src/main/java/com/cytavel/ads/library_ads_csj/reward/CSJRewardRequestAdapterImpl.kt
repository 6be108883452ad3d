/*
 * Requests a bytedance rewarded-video ad for an activity and reports the outcome to one stored
 * IRewardAdRequestListener. request stores the listener and checks that the activity is still
 * usable. It then initializes CSJModule for the slot's app id, and doLoad builds an AdSlot and
 * asks the SDK to load only after init succeeds. Every terminal path goes through onRequestFailed
 * or onRequestSuccess, and each follows the result with onRequestEnd.
 */
package com.cytavel.ads.library_ads_csj.reward

import android.app.Activity

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLRewardAd
import com.cytavel.ads.library_ads_base.core.IRewardAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.isValid
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_csj.CSJModule

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * 穿山甲激励视频广告请求适配器
 *
 */
class CSJRewardRequestAdapterImpl(
    activity: Activity
) : IRewardAdRequestAdapter {
    /**
     * Held weakly so a pending request does not keep a finished activity alive; it reads null once
     * the activity is collected.
     */
    private val weakActivity = WeakReference(activity)
    private var requestListener : IRewardAdRequestListener<HLRewardAd>? = null

    private val activity get() = weakActivity.get()


    /**
     * The finally block fires onRequestEnd even if the failure callback throws, so the listener
     * still gets its end signal.
     */
    private fun onRequestFailed(code: Int, msg: String) {
        try {
            requestListener?.onRequestFailed(code, msg)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    private fun onRequestSuccess(successResult: SuccessResult<HLRewardAd>) {
        try {
            requestListener?.onRequestSuccess(successResult)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    override fun request(
        reqInfo: ReqInfo,
        listener: IRewardAdRequestListener<HLRewardAd>
    ) {
        requestListener = listener

        // Reads the weak reference once, so the null check and every later use see the same
        // instance.
        val activity = activity
        // Code -2002 covers both a collected activity and one that isValid rejects; no init or
        // load is attempted in either case.
        if (activity == null || !activity.isValid()) {
            onRequestFailed(-2002, "activity 已经被销毁")
            return
        }

        val adSlot = reqInfo.adSlot

        // Init errors are passed through with the module's own code and message; loading starts
        // only from onSuccess.
        CSJModule.init(
            activity.applicationContext,
            adSlot.appId,
            object : IInitCallback {
                override fun onSuccess() {
                    doLoad(activity, reqInfo)
                }

                override fun onError(code: Int, msg: String) {
                    onRequestFailed(code, msg)
                }
            }
        )
    }

    private fun doLoad(activity: Activity, reqInfo: ReqInfo) {

        val mediaExtra = reqInfo.mediaExtra
        // A null or empty mediaExtra becomes an empty string. Any failure building or serializing
        // the JSON also falls back to "" instead of failing the request.
        val mediaExtraJson = kotlin.runCatching {
            if (mediaExtra.isNullOrEmpty()) "" else JSONObject(mediaExtra as Map<*, *>?).toString(0)
        }.getOrDefault("")

        // 1 竖屏
        val adSlot = AdSlot.Builder()
            .setCodeId(reqInfo.adSlot.slotId)
            .setMediaExtra(mediaExtraJson)
            .setOrientation(1) // 1 竖屏
            .build()

        // SDK load errors are wrapped as -3001 with the SDK's code and message appended; a null ad
        // on the success callback is reported as -3002.
        TTAdSdk.getAdManager().createAdNative(activity)
                .loadRewardVideoAd(
                        adSlot,
                        object : TTAdNative.RewardVideoAdListener {
                            override fun onError(code: Int, msg: String?) {
                                onRequestFailed(-3001,"穿山甲激励视频加载失败。$code $msg")
                            }

                            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                                if (ad == null) {
                                    onRequestFailed(-3002,"穿山甲激励视频返回数据是null。")
                                    return
                                }

                                // The loaded ad is wrapped in the result adapter and then in
                                // HLRewardAd, and it is delivered together with the originating
                                // reqInfo.
                                val resultAdapter = CSJRewardAdResultAdapter(reqInfo, ad)
                                val result = HLRewardAd(resultAdapter)
                                onRequestSuccess(SuccessResult(reqInfo, result))
                            }

                            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                                // The cache notice is forwarded outside the success and failure
                                // path, so it does not trigger onRequestEnd; anything the listener
                                // throws here is swallowed.
                                try {
                                    requestListener?.onRewardVideoCached()
                                } catch (ignore: Throwable) {

                                }
                            }

                            override fun onRewardVideoCached() {
                            }
                        })
    }
}

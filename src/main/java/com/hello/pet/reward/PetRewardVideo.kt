/*
 * Runs one rewarded-video ad session: it asks the data service for a reward task id, builds an ad
 * slot around it, loads or shows the ad through the reward ad loader, and reports the reward
 * outcome to a JS bridge or a Kotlin callback. The entry points init, start and handleRequest set
 * the activity, callback and actionType, then call requestAd or showPangolinVideo. After that, the
 * ad listener drives fetchRewardStatus, onAdClose and trackClose. The listener and data-service
 * callbacks write shared mutable state (rewardCode, userReward, rewardReported, cacheMode and the
 * ubt timing record), and callbackWithMap posts results on the main dispatcher.
 */
package com.hello.pet.reward

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dalbelio.hybrid.JsCallbackHandler
import com.dalbelio.hybrid.JsCallProto
import com.hello.pet.reward.net.PetRewardDataService
import com.hello.pet.reward.net.response.UserReward
import com.hello.pet.reward.ubt.PetRewardUbt
import com.hello.pet.support.scope.PetGlobalScope
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.RewardAd
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.IRewardVideoAdListener
import com.cytavel.rewardad.loader.IRewardVideoAdLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PetRewardVideo {
    private var callback: ((JSONObject) -> Unit)? = null//只用在参数调用中
    /**
     * Result code for the current ad: 5000 means the reward was granted, -5000 means it was not,
     * and -1000 means the ad failed to load. It stays null until one of these is set.
     */
    private var rewardCode: Int? = null
    /**
     * Filled only when fetchRewardStatus sees status "1". onAdClose later sends it when rewardCode
     * is already 5000.
     */
    private var userReward: UserReward? = null
    private var type: String? = null
    private var slotId: String? = null
    private var adLoader: IRewardVideoAdLoader? = null
    /**
     * In showPangolinVideo, "1" only preloads the ad, and "2" shows a ready ad or loads one and
     * shows it once cached. Any other value neither loads nor shows.
     */
    private var actionType: String? = null
    /**
     * Saved by requestAd so that a later handleRequest with actionType "2" can reuse the task
     * instead of requesting a new one.
     */
    private var userTaskId: String? = null
    private val ubt = PetRewardUbt()
    // 素材缓存完成后是否直接展示
    private var cacheMode: Boolean? = true
    private var retryEnabled: Boolean? = false
    // Set once a reward result has been reported to the caller for the current ad.
    private var rewardReported = false

    private val dataService = PetRewardDataService()

    private var activity: Activity? = null
    /**
     * Keeps the JS bridge so callbackWithMap answers through jsCallbackHandler whenever
     * jsCallProto allows it. It forces actionType "2", so the ad shows as soon as it is cached.
     */
    fun init(
        activity: Activity?,
        jsCallProto: JsCallProto?,
        jsCallbackHandler: JsCallbackHandler?
    ) {
        this.jsCallProto = jsCallProto
        this.jsCallbackHandler = jsCallbackHandler
        this.activity = activity
        this.actionType = "2"
        requestAd()
    }

    /**
     * Same flow as init, but results go to the Kotlin callback, since no JS bridge is stored on
     * this path.
     */
    fun start(activity: Activity?, slotId: String?, callback: (JSONObject) -> Unit) {
        this.activity = activity
        this.callback = callback
        this.slotId = slotId
        this.actionType = "2"
        requestAd()
    }

    /**
     * Starts the ubt clock and asks for a task. A null response is only recorded as adFailType 4;
     * the caller gets no callback in that case. Otherwise the task id is kept and the ad is shown
     * using the activity field.
     */
    fun requestAd() {
        Logger.warn("PetRewardVideo --->startRequestAd ---> ()")
        ubt.startTime = System.currentTimeMillis()
        dataService.requestRewardTaskInfo { response ->
            ubt.adRequestTime = System.currentTimeMillis() - ubt.startTime
            ubt.taskId = response?.userTaskId?.toString() ?: ""

            if (response == null) {
                ubt.adFailType = 4
                PetRewardUbt.buryRewardUbt(ubt)
            } else {
                Logger.warn("PetRewardVidew --->startRequestAd ---> else()")
                this.userTaskId = response.userTaskId?.toString()
                showPangolinVideo(activity, response.userTaskId?.toString())
            }
        }
    }

    private var jsCallProto: JsCallProto? = null
    private var jsCallbackHandler: JsCallbackHandler? = null

    /**
     * An empty slotId becomes null. Example: with actionType "2", a userTaskId from an earlier
     * request and a ready loader, the ad shows at once with no network call. ActionType "1", or no
     * saved task, goes through requestAd.
     */
    fun handleRequest(activity: Activity?, jsonObject: JSONObject?, callback: (JSONObject) -> Unit) {
        actionType = jsonObject?.getString("actionType")
        this.callback = callback
        this.activity = activity
        this.type = jsonObject?.getString("type")//激励视频类型
        this.slotId = jsonObject?.getString("slotId").let {
            return@let if (TextUtils.isEmpty(it)) {
                null
            } else {
                it
            }
        }


        Logger.debugWithTag(
            TAG,
            "获取mpass参数-${actionType}---$slotId---$type"
        )

        // Showing directly on cache is allowed only for actionType "2".
        cacheMode = actionType == "2"
        ubt.startTime = System.currentTimeMillis()
        if (actionType == "2" && !TextUtils.isEmpty(userTaskId)) {
            if (adLoader?.isAdReady() == true) {
                adLoader?.showAd(activity!!)
            } else {
                showPangolinVideo(activity, userTaskId)
            }
        } else {
            requestAd()
        }
    }

    /**
     * Returns silently when there is no activity. Clears rewardReported so the new ad can report
     * one result.
     */
    fun showPangolinVideo(context: Activity?, userTaskId: String?) {
        Logger.warn("PetRewardVidew --->showPangolinVideoNew ---> ()")
        context ?: return
        val activity = context
        rewardReported = false
        val extra = HashMap<String, String>()
        extra["userTaskId"] = userTaskId ?: ""
        extra["systemCode"] = "Mi2"
        val slot = AdSlot.Builder()
            .withSlotId(slotId ?: "YOUR_AD_SLOT_ID")
            .withExtra(extra)
            .withTaskCode(userTaskId ?: "")
            .withSdkType(SDKType.TYPE_CSJ)
            .build()

        //初始化加载器
        if (adLoader == null) {
            // The slot built above only takes effect here. Once adLoader exists, later calls reuse
            // it with the slot from the first call.
            adLoader = RewardAd.createRewardVideoAdLoader(
                activity.applicationContext!!,
                slot
            )
        }

        val listener = object : IRewardVideoAdListener.OnRewardVideoAdListenerWrapper() {
            override fun onAdLoadSuccess() {
                ubt.adLoadTime = System.currentTimeMillis() - ubt.startTime
                Logger.debugWithTag(TAG, "调用结果——onAdLoadSuccess")
            }

            // Records failure type 1 with the SDK code and message, then tells the caller with
            // code -1000.
            override fun onAdLoadFailed(code: Int, msg: String?) {
                Logger.debugWithTag(TAG, "调用结果——onAdLoadFailed---$code--$msg")
                ubt.adLoadTime = System.currentTimeMillis() - ubt.startTime
                ubt.adFailType = 1
                ubt.adFailMsg = msg
                ubt.adFailSdkCode = code.toString()
                PetRewardUbt.buryRewardUbt(ubt)
                rewardCode = -1000
                val map = HashMap<String, Any?>()
                map["code"] = -1000
                map["ad_sdk_code"] = code.toString()
                map["ad_fail_msg"] = msg.toString()
                map["message"] = "加载失败"
                callbackWithMap(map)
            }

            // Shows the ad only when cacheMode is true. With actionType "1" the cached ad waits
            // until handleRequest asks for "2".
            override fun onMaterialCached() {
                ubt.adCachedTime = System.currentTimeMillis() - ubt.startTime
                adLoader?.let {
                    if (it.isAdReady() && cacheMode == true) {
                        it.showAd(activity)
                    }
                }
                Logger.debugWithTag(TAG, "调用结果——onMaterialCached")
            }

            // Three cases. If a result was already reported, it only tracks the close. If
            // rewardCode is not 5000, it queries the status once more and reports 5000 for status
            // "1", or -5000 otherwise. If rewardCode is 5000, it sends the stored userReward.
            override fun onAdClose() {
                Logger.debugWithTag(TAG, "调用结果——onAdClose")
                if (rewardReported) {
                    trackClose()
                } else if (rewardCode != 5000) {
                    //没成功再查一次
                    //获取任务发奖情况
                    dataService.fetchRewardStatusInfo(userTaskId) { response ->
                        if (rewardReported) {
                            trackClose()
                        } else if (response?.status == "1") {
                            rewardCode = 5000
                            val map = HashMap<String, Any?>()
                            map["code"] = rewardCode
                            map["result"] = JSON.toJSON(response?.userReward ?: "")
                            rewardReported = true
                            callbackWithMap(map)
                            // Keeps the issue time set earlier by fetchRewardStatus. It is filled
                            // here only if that time is still unset.
                            if (ubt.adIssuedRewardsTime <= 0) {
                                ubt.adIssuedRewardsTime =
                                    System.currentTimeMillis() - ubt.startTime
                            }
                            trackClose()
                        } else {
                            rewardCode = -5000
                            val map = HashMap<String, Any?>()
                            map["code"] = rewardCode
                            map["result"] = JSON.toJSON(response?.userReward ?: "")
                            rewardReported = true
                            callbackWithMap(map)
                            trackClose()
                        }
                    }

                } else {
                    val map = HashMap<String, Any?>()
                    map["code"] = rewardCode
                    map["result"] = JSON.toJSON(userReward ?: "")
                    callbackWithMap(map)
                    trackClose()
                }
                // These run right after the query above is started, not after its answer arrives.
                PetRewardInstance.removeVideo(slotId)
                dataService.polling = false
                PetRewardInstance.logCacheSize()

            }

            override fun onAdShow() {
                Logger.debugWithTag(TAG, "调用结果——onAdShow")
                ubt.adShowTime = System.currentTimeMillis() - ubt.startTime


                PetUbt.trackExposeHash(
                    PetExposeEvent(
                        "miaowa_mp_mine",
                        "miaowa_app_ad_clickjump"
                    ),
                    HashMap<String, String>()
                )
            }

            override fun onAdClick() {
                Logger.debugWithTag(TAG, "调用结果——onAdClick")
                PetUbt.trackClickHash(
                    PetClickEvent(
                        "miaowa_app_ad_clickjump",
                        "miaowa_mp_mine"
                    ),
                    HashMap<String, String>()
                )

            }

            // An invalid reward sets -5000 but the status is still queried. A later status "1"
            // overwrites the code with 5000.
            override fun onReward(isRewardValid: Boolean) {
                Logger.debugWithTag(TAG, "调用结果——onReward")
                ubt.adStartRewardsTime = System.currentTimeMillis() - ubt.startTime
                if (!isRewardValid) {
                    rewardCode = -5000
                }
                fetchRewardStatus(activity, userTaskId)
            }
        }

        if (actionType == "1") {
            cacheMode = false
            adLoader?.loadAd(listener)
        } else if (actionType == "2") {
            if (adLoader?.isAdReady() == true) {
                adLoader?.showAd(activity)
            } else {
                cacheMode = true
                adLoader?.loadAd(listener)
            }
        }

    }

    /**
     * Only an adFailType still at 0 becomes 5 when no reward was granted, so an earlier type such
     * as 1 or 3 is kept. Example: shown at 3000 ms and closed at 18000 ms gives ad_close_time
     * "15000".
     */
    fun trackClose() {
        ubt.adCloseTime = System.currentTimeMillis() - ubt.startTime
        if (ubt.adFailType == 0) {
            if (rewardCode != 5000) {
                ubt.adFailType = 5
            }
        }
        PetRewardUbt.buryRewardUbt(ubt)
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_app_ad_close_btn_cli",
                "miaowa_mp_mine"
            ),
            HashMap<String, String>().apply {
                // Time the ad stayed on screen, measured from adShowTime to adCloseTime.
                this["ad_close_time"] = "${ubt.adCloseTime - ubt.adShowTime}"
                this["reward_status"] = if (rewardCode != 5000) "0" else "1"
            }
        )
    }

    //激励发放结果
    fun fetchRewardStatus(activity: Activity?, userTaskId: String?) {
        // Skips the query when the activity is gone. Nothing is reported then, and onAdClose's own
        // query decides the result.
        if (activity == null || activity.isDestroyed) {
            return
        }
        // Resets the service's retry counter before each new query.
        dataService.retryCount = 0
        dataService.fetchRewardStatusInfo(userTaskId) { response ->
            if (response?.status == "2") {
                ubt.adIssuedRewardsTime = System.currentTimeMillis() - ubt.startTime
                ubt.adFailType = 3
                PetRewardUbt.buryRewardUbt(ubt)
                rewardCode = -5000
                val map = HashMap<String, Any?>()
                map["code"] = rewardCode
                map["result"] = JSON.toJSON(userReward ?: "")
                map["message"] = "发放奖励失败"
                // onAdClose may have reported the result already while this query was answering.
                if (!rewardReported) {
                    rewardReported = true
                    callbackWithMap(map)
                }

            } else if (response?.status == "1") {
                ubt.adIssuedRewardsTime = System.currentTimeMillis() - ubt.startTime
                this.rewardCode = 5000
                this.userReward = response.userReward
            }
        }
    }

    /**
     * Posts to the main dispatcher. The JS bridge takes priority; its payload is turned into a
     * fastjson string and parsed into an org.json object. Otherwise the Kotlin callback gets a
     * fastjson JSONObject wrapping the map.
     */
    fun callbackWithMap(hashMap: HashMap<String, Any?>) {
        runOnUIThread {
            if (jsCallProto?.canJsCallback() == true) {
                Logger.debugWithTag(TAG, "激励视频dataCallback回调：${JSON.toJSON(hashMap)}")
                jsCallbackHandler?.callbackOk(org.json.JSONObject(JSON.toJSONString(hashMap)), jsCallProto?.callbackId ?: "")
            } else {
                Logger.debugWithTag(TAG, "激励视频dataCallback回调 callback类型：${JSON.toJSON(hashMap)}")
                callback?.invoke(JSONObject(hashMap))
            }

        }
    }

    /**
     * On the JS path this only logs. Only the Kotlin callback receives the object.
     */
    fun callbackWithJson(jsonObject: JSONObject) {
        runOnUIThread {
            if (jsCallProto?.canJsCallback() == true) {
                Logger.debugWithTag(TAG, "激励视频dataCallback回调：${JSON.toJSON(jsonObject)}")
            } else {
                Logger.debugWithTag(TAG, "激励视频dataCallback回调 callback类型：${JSON.toJSON(jsonObject)}")
                callback?.invoke(jsonObject)
            }
        }
    }

    companion object {
        const val TAG = "激励视频"

        /**
         * Launches on PetGlobalScope with the Main dispatcher, so the block runs later even when
         * the caller is already on the main thread.
         */
        fun runOnUIThread(callback: () -> Unit) {
            PetGlobalScope.launch(Dispatchers.Main) {
                callback()
            }
        }
    }
}

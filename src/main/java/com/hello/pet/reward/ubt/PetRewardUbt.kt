/*
 * Collects the timings and failure details of one rewarded-video ad attempt and reports them as a
 * single tracking event. Callers fill the mutable fields as the ad moves through request, load,
 * cache, show, reward and close. They then pass the object to buryRewardUbt, which logs it as JSON
 * and sends it through HiUBT under a fixed event name. Each field maps to its own business-info
 * key.
 */
package com.hello.pet.reward.ubt

import com.alibaba.fastjson.JSON
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.logger.Logger

class PetRewardUbt {
    /**
     * Not part of the tracked event; only the JSON debug log carries it.
     */
    var startTime: Long = 0
    var taskId: String? = null
    // 激励视频请求时间
    var adRequestTime: Long = 0
    // 激励视频加载时间
    var adLoadTime: Long = 0
    // 广告缓存时间
    var adCachedTime: Long = 0
    // 广告播放时间
    var adShowTime: Long = 0
    // 激励发放结束时间
    var adIssuedRewardsTime: Long = 0
    // 广告关闭时间
    var adCloseTime: Long = 0
    // 激励开始时间
    var adStartRewardsTime: Long = 0
    // 错误类型
    var adFailType: Int? = 0
    // 激励视频播放失败原因
    var adFailMsg: String? = null
    // sdk code失败
    var adFailSdkCode: String? = null

    companion object {
        fun buryRewardUbt(rewardUbt: PetRewardUbt) {
            Logger.debugWithTag("激励视频奖励埋点","激励视频奖励埋点---${JSON.toJSONString(rewardUbt)}")
            val basePointUbtEvent =
                BasePointUbtEvent("apm_pet_reward_adv_point", "miaowa"
            )
            basePointUbtEvent.putBusinessInfo("ad_load_time", rewardUbt.adLoadTime.toString())
            basePointUbtEvent.putBusinessInfo("ad_request_time", rewardUbt.adRequestTime.toString())
            basePointUbtEvent.putBusinessInfo("ad_cached_time", rewardUbt.adCachedTime.toString())
            basePointUbtEvent.putBusinessInfo("ad_show_time", rewardUbt.adShowTime.toString())
            // A null taskId is sent as the text "null", not as an empty string.
            basePointUbtEvent.putBusinessInfo("ad_task_id", rewardUbt.taskId.toString())
            basePointUbtEvent.putBusinessInfo("ad_rewards_end_time", rewardUbt.adIssuedRewardsTime.toString())
            basePointUbtEvent.putBusinessInfo("ad_close_time", rewardUbt.adCloseTime.toString())
            basePointUbtEvent.putBusinessInfo("ad_rewards_start_time", rewardUbt.adStartRewardsTime.toString())
            // A null fail type is passed through as null, while the message and SDK code below
            // fall back to an empty string.
            basePointUbtEvent.putBusinessInfo("ad_fail_type", rewardUbt.adFailType?.toString())
            basePointUbtEvent.putBusinessInfo("ad_fail_msg", rewardUbt.adFailMsg?:"")
            basePointUbtEvent.putBusinessInfo("ad_fail_sdk_code", rewardUbt.adFailSdkCode?:"")
            HiUBT.getInstance().track(basePointUbtEvent)
        }
    }
}

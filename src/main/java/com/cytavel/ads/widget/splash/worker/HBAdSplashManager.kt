/*
 * Chooses which splash ad creative to show from an HBAdSourcesBean. It keeps creatives whose
 * display period covers the current time, prefers festival creatives dated today, and otherwise
 * falls back to non-festival ones. Eligibility is gated by a per-creative show count and last-show
 * timestamp, stored through Preference under keys built from the creative id. saveTip and
 * saveDisplayTime write those values after a show, isTodayShow reads them, and clear resets the
 * count. The remaining helpers pick the first creative, check for a cached media file, convert CSS
 * rgba colours and keep a running splash event log.
 */
package com.cytavel.ads.widget.splash.worker

import android.graphics.Color
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.DateFormatUtil
import com.cytavel.ads.utils.FileUtils
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.utils.delegate.Preference
import kotlin.math.absoluteValue

object HBAdSplashManager {
    private const val HB_AD_SPLASH_TIMES = "hb_ad_splash_times"
    private const val HB_AD_SPLASH_LAST_DISPLAY_TIMES = "hb_ad_splash_last_display_times"

    /**
     * Shared event trail that appendSplashInfoEvent extends with ">"-separated entries; nothing
     * here ever resets it.
     */
    val splashSb = StringBuilder("Splash:")

    fun hasCacheFromAdUnitId(adUnitId: String): Boolean {
        // Returns true only when the unit's HASADV flag is set, its cached JSON parses, and
        // selectCreative finds a showable creative; the results are discarded through a null
        // success and a no-op error callback.
        val hasAdv by Preference(adUnitId + HBSplashLoadDataWorker.HASADV_TAG, false)
        if (!hasAdv) return false
        val cache by Preference(adUnitId, "")
        return JsonUtils.fromJson(
            cache,
            HBAdSourcesBean::class.java
        )?.let {
            selectCreative(it, null) { _, _ -> }
        } ?: false
    }

    fun selectCreative(
        adSourcesBean: HBAdSourcesBean?,
        success: ((creativeBean: HBAdCreativeBean) -> Unit)?,
        error: ((code: Int, message: String) -> Unit)?
    ): Boolean {
        val stringBuilder = StringBuilder()
        // A creative passes if any of its display periods contains now, inclusive at both ends;
        // creatives without ext or periods get an empty list and drop out. find stops at the first
        // match, so stringBuilder records only the periods checked up to that point, for the
        // code-6 message.
        adSourcesBean?.creative?.filter { creativeItem ->
            val displayPeriodList = creativeItem.ext?.displayPeriod ?: arrayListOf()
            displayPeriodList.contains(displayPeriodList.find { displayPeriodItem ->
                val startTime = DateFormatUtil.dateToStamp(displayPeriodItem.start)
                val endTime = DateFormatUtil.dateToStamp(displayPeriodItem.end)
                stringBuilder.append("[${displayPeriodItem.start}, ${displayPeriodItem.end}]")
                val currentTime = System.currentTimeMillis()
                startTime <= currentTime && currentTime <= endTime
            })
        }?.let { creativeList ->
            if (creativeList.isEmpty()) null
            else creativeList
        }?.let { topAdList ->  // 在活动生效时间范围内的广告
            topAdList.filter { creativeItem ->
                var hasFestival = false
                // A festival creative needs both a festival type and a non-empty festivalTime; the
                // sort that follows puts the latest festivalTime first.
                if (!creativeItem.findFestivalType().isNullOrEmpty()) {
                    if (creativeItem.modeSegment?.festivalModel?.festivalTime?.isNotEmpty() == true) {
                        hasFestival = true
                    }
                }
                hasFestival
            }.let { festivalAdList ->
                festivalAdList.sortedByDescending { it.modeSegment?.festivalModel?.festivalTime }
                    .find { creativeItem ->
                        isTodayShow(
                            creativeItem.id,
                            creativeItem.ext?.capFrequency,
                            creativeItem.ext?.displayInterval
                                ?: 0
                        ) && DateFormatUtil.hasOnTheSameDay(creativeItem.modeSegment?.festivalModel?.festivalTime) && !creativeItem.instantCreative
                    }?.let { creativeBean -> // 是否含有当天投放的节日广告
                        success?.invoke(creativeBean)
                        // This return leaves selectCreative itself, because let and find are
                        // inline, so the fallback search and the final return false are skipped.
                        return true
                    } ?: let {
                    // The fallback scans every in-period creative, not just the festival ones.
                    // Third-partner creatives skip the frequency check, but any creative with a
                    // festival type or marked instant is rejected.
                    topAdList.find { creativeItem ->
                        var hasDisplay = true
                        if (creativeItem.withThirdPartner().not()) {
                            hasDisplay = isTodayShow(
                                creativeItem.id,
                                creativeItem.ext?.capFrequency,
                                creativeItem.ext?.displayInterval
                                    ?: 0
                            )
                        }
                        if (hasDisplay.not()) false
                        else {
                            if (!creativeItem.findFestivalType().isNullOrEmpty()) false
                            else !creativeItem.instantCreative
                        }
                    }?.let { defaultCreativeBean ->  // 无当天节日广告，找默认广告
                        success?.invoke(defaultCreativeBean)
                        return true
                    } ?: let {
                        // Code 4 means every in-period creative failed the checks; control then
                        // reaches return false.
                        error?.invoke(4, "超过疲劳度限制")
                    }
                }
            }
        } ?: run {
            // Code 6 covers a null bean, a null creative list, or no creative inside its display
            // period.
            error?.invoke(6, "不在活动生效时间范围内 ${System.currentTimeMillis()} ${stringBuilder}")
        }
        return false
    }

    /**
     * Same filtering as selectCreative, but time is taken from the bean's serverTimestamp, every
     * qualifying creative is returned instead of the first, and instant creatives are not
     * excluded.
     */
    fun selectRealTimeCreative(
        adSourcesBean: HBAdSourcesBean?,
        success: ((creativeBean: List<HBAdCreativeBean>) -> Unit)? = null,
        error: ((code: Int, message: String) -> Unit)? = null
    ): List<HBAdCreativeBean>? {
        val stringBuilder = StringBuilder()
        adSourcesBean?.creative?.filter { creativeItem ->
            val displayPeriodList = creativeItem.ext?.displayPeriod ?: arrayListOf()
            displayPeriodList.contains(displayPeriodList.find { displayPeriodItem ->
                val startTime = DateFormatUtil.dateToStamp(displayPeriodItem.start)
                val endTime = DateFormatUtil.dateToStamp(displayPeriodItem.end)
                stringBuilder.append("[${displayPeriodItem.start}, ${displayPeriodItem.end}]")
                // adSourcesBean is already known non-null here because the outer safe call passed.
                val currentTime = adSourcesBean.serverTimestamp()
                startTime <= currentTime && currentTime <= endTime
            })
        }?.let { creativeList ->
            if (creativeList.isEmpty()) null
            else creativeList
        }?.let { topAdList ->  // 在活动生效时间范围内的广告
            val festivalAdList = topAdList.filter { creativeItem ->
                var hasFestival = false
                if (!creativeItem.findFestivalType().isNullOrEmpty()) {
                    if (creativeItem.modeSegment?.festivalModel?.festivalTime?.isNotEmpty() == true) {
                        hasFestival = true
                    }
                }
                hasFestival
            }.sortedByDescending { it.modeSegment?.festivalModel?.festivalTime }
            val festivalAdItemList = festivalAdList.filter { festivalCreative ->
                isTodayShow(
                    festivalCreative.id,
                    festivalCreative.ext?.capFrequency,
                    festivalCreative.ext?.displayInterval
                        ?: 0
                ) && DateFormatUtil.hasOnTheSameDay(festivalCreative.modeSegment?.festivalModel?.festivalTime)
            }

            // Non-festival candidates; third-partner creatives are kept without consulting the
            // show count or interval.
            val defaultCreativeItem = topAdList.filter { creativeItem ->
                var hasDisplay = true
                if (creativeItem.withThirdPartner().not()) {
                    hasDisplay = isTodayShow(
                        creativeItem.id,
                        creativeItem.ext?.capFrequency,
                        creativeItem.ext?.displayInterval
                            ?: 0
                    )
                }

                if (hasDisplay.not()) false
                else {
                    creativeItem.findFestivalType().isNullOrEmpty()
                }
            }

            // Null is returned on both error paths, so callers can tell failure from an empty
            // result.
            if (festivalAdItemList.isEmpty() && defaultCreativeItem.isEmpty()) {
                error?.invoke(4, "实时请求数据超过疲劳度限制")
                return null
            } else {
                // Festival creatives come first, latest festivalTime first, then the default
                // creatives in source order.
                val realTimeAdList = ArrayList<HBAdCreativeBean>()
                if (festivalAdItemList.isNotEmpty()) { // 是否含有当天投放节日广告
                    realTimeAdList.addAll(festivalAdItemList)
                }

                if (defaultCreativeItem.isNotEmpty()) { // 找默认未投放时间段广告，并过滤掉疲劳度上限
                    realTimeAdList.addAll(defaultCreativeItem)
                }
                success?.invoke(realTimeAdList)
                return realTimeAdList
            }
        } ?: run {
            error?.invoke(6, "实时请求数据不在活动生效时间范围内 ${System.currentTimeMillis()} $stringBuilder")
            return null
        }
    }

    /**
     * 保存当前广告展示次数
     */
    fun saveTip(id: String?) {
        // A null id is ignored, so no key ending in "null" is written.
        id ?: return
        var adSplashTimes by
            Preference(HB_AD_SPLASH_TIMES + id, 0)
        // The compound assignment reads the stored count and writes it back plus one, so each call
        // records exactly one show.
        adSplashTimes += 1
        logd("当前广告展示次数time:" + adSplashTimes)
    }

    /**
     * 保存当前广告展示时间戳
     */
    fun saveDisplayTime(id: String?) {
        id ?: return
        var lastDisplayTime by Preference(HB_AD_SPLASH_LAST_DISPLAY_TIMES + id, 0L)
        // This timestamp is what isTodayShow compares against displayInterval.
        lastDisplayTime = System.currentTimeMillis()
        logd("当前广告展示时间戳time:" + lastDisplayTime)

    }

    /**
     * 清除当前广告的展示次数
     */
    fun clear(id: String?) {
        // Only the count is removed, and the last display time stays. A null id is concatenated as
        // the text "null".
        Preference.clearPreference(HB_AD_SPLASH_TIMES + id)
    }

    /**
     * Returns false for a null id or null cap. A cap of 0 blocks every creative, since the stored
     * count starts at 0 and 0 >= 0.
     */
    private fun isTodayShow(id: String?, maxTimes: Int? = 0, displayInterval: Int): Boolean {
        id ?: return false
        maxTimes ?: return false
        val adSplashTimes by Preference(HB_AD_SPLASH_TIMES + id, 0)
        if (adSplashTimes >= maxTimes) {
            return false
        }
        // displayInterval is in seconds. With an interval of 30 and a last show 100000 ms ago,
        // 30000 < 100000 gives true; a creative never shown (stored 0) is always allowed.
        if (displayInterval != 0) {
            val lastDisplayTime by Preference(HB_AD_SPLASH_LAST_DISPLAY_TIMES + id, 0L)
            if (lastDisplayTime != 0L) {
                if (displayInterval * 1000 < System.currentTimeMillis() - lastDisplayTime) {
                    return true
                }
                return false
            }
        }
        return true
    }

    /**
     * 获取内部开屏素材广告
     */
    fun getSplashCreativeBean(adSourcesBean: HBAdSourcesBean?) =
        adSourcesBean?.creative?.let { creativeList ->
            if (creativeList.isNotEmpty())
                (creativeList[0])?.let { item ->
                    item.fillTracker(adSourcesBean.ext, 0)
                    // Only the first creative is used; fillTracker runs on it with the bean's ext
                    // and index 0, and the same object is returned.
                    item
                }
            else null
        }

    /**
     * 是否有实时广告缓存
     */
    fun hasRealTimeAdsCache(adCreativeBean: HBAdCreativeBean) =
        when (adCreativeBean.templateId) {
            "temp_video" -> adCreativeBean.modeSegment?.video?.videoUrl
            else -> adCreativeBean.modeSegment?.image?.url
        }?.takeIf { it.isNotEmpty() }?.let { url ->
            !FileUtils.getAbsoluteFileName(url.hashCode().absoluteValue.toString()).isNullOrEmpty()
        } ?: false

    /**
     * css的rgba转成color
     */
    fun rgba2Color(rgbaOrg: String?): Int {
        // Expects "rgba(r, g, b, a)" with a between 0 and 1 and each channel between 0 and 255.
        var rgba = ""
        rgbaOrg?.run {
            val splits =
                replace(" ", "").replace("rgba(", "").replace(")", "").split(",")
            try {
                var color = "#"
                // Output is #AARRGGBB. For example, "rgba(255, 0, 128, 0.5)" gives alpha
                // 0.5*255=127 -> "7f", then "ff", "00", "80", which makes "#7fff0080".
                color += Integer.toHexString((splits[3].toFloat() * 255).toInt()).run {
                    if (length < 2) "0$this"
                    else this
                }
                color += Integer.toHexString(splits[0].toInt()).run {
                    if (length < 2) "0$this"
                    else this
                }
                color += Integer.toHexString(splits[1].toInt()).run {
                    if (length < 2) "0$this"
                    else this
                }
                color += Integer.toHexString(splits[2].toInt()).run {
                    if (length < 2) "0$this"
                    else this
                }
                // rgba is set only when all four parts parse; otherwise it stays empty and
                // parseColor throws below.
                rgba = color
            } catch (ignore: Exception) {
            }
        }
        return try {
            Color.parseColor(rgba)
        } catch (ignore: Exception) {
            // White is the result for null input, a parse error, or a channel above 255, which
            // yields three hex digits and an invalid colour string.
            Color.parseColor("#FFFFFFFF")
        }
    }

    fun appendSplashInfoEvent(strEnd: String?) {
        logd(strEnd.orEmpty())
        // A null strEnd is appended as the text "null", although the log line above shows it as
        // empty.
        splashSb.append(">").append(strEnd)
    }
}

/*
 * Turns show, click and feedback calls into host tracking events ("ads_expose", "ads_click",
 * "ads_feedback") through one private track step. That step builds the creative's fields and then
 * adds the caller's extras. Only reportClicked also opens a link; the busInfo variants only
 * report.
 */
package com.cytavel.ads.plugincore.hello

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.IReporter
import com.cytavel.ads.utils.AdsUtil

/**
 * The app's own ad source's reporting: shows, clicks and feedback go to the host's tracking with
 * the creative's tracking fields; a click opens the creative's link (the host's click listener,
 * else its ad router).
 */
object HBHelloReport : IReporter {

    override fun reportClicked(context: Context?, link: String?, data: Any?) {
        // The click is tracked even when the context is null; without a context only the link
        // opening is skipped.
        track("ads_click", data as? HBAdCreativeBean, null)
        if (context != null) openUrl(context, link)
    }

    override fun reportImpression(context: Context?, isRealTime: Boolean, data: Any?) {
        // The real-time flag travels as the text "true" or "false" under "real_time".
        track("ads_expose", data as? HBAdCreativeBean, mapOf("real_time" to isRealTime.toString()))
    }

    override fun reportClickedWithBusInfo(context: Context?, data: Any?, extend: ExtendParams?) {
        track("ads_click", data as? HBAdCreativeBean, extend?.busInfo)
    }

    override fun reportExposeWithBusInfo(creativeBean: HBAdCreativeBean?, extend: ExtendParams?) {
        track("ads_expose", creativeBean, extend?.busInfo)
    }

    fun reportFeedbackClick(type: Int, creativeBean: HBAdCreativeBean, extend: ExtendParams?) {
        // The feedback type is added after busInfo, so it replaces any "feedback_type" busInfo
        // already had.
        track("ads_feedback", creativeBean, (extend?.busInfo ?: emptyMap()) + ("feedback_type" to type.toString()))
    }

    override fun openUrl(context: Context, url: String?) {
        if (url.isNullOrBlank()) return
        val config = AdsUtil.adsConfig
        val listener = config.clickListener
        // When a click listener is configured, it gets the url and the ad router is never called.
        if (listener != null) listener.onClick(url, null) else config.adRouterHandler?.handle(context, url)
    }

    private fun track(event: String, creative: HBAdCreativeBean?, extra: Map<String, String>?) {
        val params = HashMap<String, String>()
        // Tracker fields win. Only a creative without a tracker falls back to its id under
        // "create_id", and a null creative adds nothing.
        creative?.let { c -> c.tracker?.let { params.putAll(it.transformMaoWithCreative(c)) } ?: c.id?.let { params["create_id"] = it } }
        // Extras go in last, so a key they share with the creative's fields overwrites it.
        extra?.let { params.putAll(it) }
        AdsUtil.adsConfig.adUbtReportImpl?.addAdViewModelCustomEvent(event, "market", params)
    }
}

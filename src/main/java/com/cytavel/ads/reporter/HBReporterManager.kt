/*
 * Fans out each show and click to every reporter in its list. Deep link outcomes bypass the
 * reporters and go straight to the host's tracking as "deeplink_success" or "deeplink_failed",
 * each with a code and a message.
 */
package com.cytavel.ads.reporter

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.plugincore.hello.HBHelloReport
import com.cytavel.ads.utils.AdsUtil

/** Hands shows and clicks to the ad sources' reporters (the app's own: HBHelloReport). */
object HBReporterManager {
    /**
     * The list holds only HBHelloReport; a reporter added here receives every show and click call
     * below.
     */
    private val reporters: List<IReporter> = listOf(HBHelloReport)

    /** A plain click: reported, and the creative's link opened. */
    fun reportClicked(context: Context, creativeBean: HBAdCreativeBean) {
        reporters.forEach { it.reportClicked(context, creativeBean.link, creativeBean) }
    }

    fun reportClickedWithBusInfo(context: Context, creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        reporters.forEach { it.reportClickedWithBusInfo(context, creativeBean, extend) }
    }

    fun reportImpression(context: Context, creativeBean: HBAdCreativeBean, isRealTime: Boolean) {
        reporters.forEach { it.reportImpression(context, isRealTime, creativeBean) }
    }

    fun reportDeeplinkSuccess(context: Context, creativeBean: HBAdCreativeBean, result: HBAdsJumpHelper.LinkJumpResult) {
        // The code and message are copied from the result exactly as the caller passes it.
        deeplinkEvent("deeplink_success", creativeBean, result.code, result.message)
    }

    fun reportDeeplinkFailed(context: Context, creativeBean: HBAdCreativeBean) {
        // A failure always reports CODE_FAILED (-1) with an empty message.
        deeplinkEvent("deeplink_failed", creativeBean, HBAdsJumpHelper.CODE_FAILED, "")
    }

    private fun deeplinkEvent(event: String, creativeBean: HBAdCreativeBean, code: Int, message: String) {
        val params = creativeBean.tracker?.transformMaoWithCreative(creativeBean) ?: HashMap()
        // code and msg are set after the tracker fields, so they replace tracker keys of the same
        // name.
        params["code"] = code.toString()
        params["msg"] = message
        AdsUtil.adsConfig.adUbtReportImpl?.addAdViewModelCustomEvent(event, "market", params)
    }
}

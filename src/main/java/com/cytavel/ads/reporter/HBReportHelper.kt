/*
 * For one creative of an ad source, it first sends the impression through HBReporterManager and
 * then a separate "ads_bury_expose" tracking event.
 */
package com.cytavel.ads.reporter

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.utils.AdsUtil

/** An ad view's show reports: to the ad sources (impression) and to the host's tracking (expose event). */
object HBReportHelper {

    fun onAdExposed(
        context: Context,
        adSourcesBean: HBAdSourcesBean?,
        position: Int,
        isRealTime: Boolean,
        extra: Map<String, String>?
    ) {
        // A missing source, missing creative list or out-of-range position sends nothing at all.
        val creative = adSourcesBean?.creative?.getOrNull(position) ?: return
        HBReporterManager.reportImpression(context, creative, isRealTime)
        buryExposeEvent(creative, extra)
    }

    fun buryExposeEvent(creativeBean: HBAdCreativeBean, extra: Map<String, String>?) {
        // Without a tracker, the event carries only the extras; extras overwrite tracker fields
        // with the same key.
        val params = creativeBean.tracker?.transformMaoWithCreative(creativeBean) ?: HashMap()
        extra?.let { params.putAll(it) }
        AdsUtil.adsConfig.adUbtReportImpl?.addAdViewModelCustomEvent("ads_bury_expose", "market", params)
    }
}

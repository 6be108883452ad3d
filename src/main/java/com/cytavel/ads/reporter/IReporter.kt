/*
 * Contract for reporting ad clicks, impressions and exposures, with optional extra parameters.
 */
package com.cytavel.ads.reporter

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

interface IReporter {

    fun reportClicked(context: Context?, link: String?, data: Any?)

    fun reportImpression(context: Context?, isRealTime: Boolean, data: Any?)

    fun reportClickedWithBusInfo(context: Context?, data: Any?, extend: ExtendParams?)

    fun reportExposeWithBusInfo(creativeBean: HBAdCreativeBean?, extend: ExtendParams?)

    /**
     * The body is empty by default, so implementers may leave URL opening out.
     */
    fun openUrl(context: Context, url: String?) {}
}

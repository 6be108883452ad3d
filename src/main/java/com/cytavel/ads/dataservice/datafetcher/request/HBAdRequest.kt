package com.cytavel.ads.dataservice.datafetcher.request

import com.cytavel.ads.base.http.request.info.GeoInfo
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.networking.http.core.ActionValue

/**
 * The ads server's request: the asked ad units (imp, each with the caller's extra fields) and the
 * device's place (the host's location).
 */
@ActionValue("ads.delivery.load")
class HBAdRequest(extras: Map<String, Any>?, vararg adUnitIds: String) {
    var imp: List<Imp> = adUnitIds.map { Imp(it, extras?.get(it)) }
    var device: Device? = Device(AdsUtil.adsConfig.gpsInfo ?: GeoInfo())
    var sort: List<String>? = null

    class Imp(val id: String, val ext: Any?)

    class Device(var geo: GeoInfo?)
}

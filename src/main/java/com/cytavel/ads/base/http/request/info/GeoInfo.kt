package com.cytavel.ads.base.http.request.info

/** Where the user is, sent with ad requests: area code (ad), city code and coordinates. */
class GeoInfo {
    var ad: String? = null
    var city: String? = null
    var lat: Double = 0.0
    var lon: Double = 0.0
}

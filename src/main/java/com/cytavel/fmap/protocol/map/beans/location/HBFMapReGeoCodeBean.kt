/*
 * Reverse-geocode query parameters; reGeoQueryType and layLonType have no defaults, so every
 * construction must pass them, even as null.
 */
package com.cytavel.fmap.protocol.map.beans.location

data class HBFMapReGeoCodeBean(
        var lat: Double = 0.0,
        var lng: Double = 0.0,
        var appKey: String = "",
        var secretKey: String = "",
        var reGeoQueryType: String?, // 逆地理编码查询的返回类型
        var radius: Float = 1000f,
        var layLonType: String?)

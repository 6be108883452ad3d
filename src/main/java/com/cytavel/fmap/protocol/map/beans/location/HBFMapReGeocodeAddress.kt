/*
 * Reverse-geocode result: area, city and formatted address, plus a list of nearby POI items.
 */
package com.cytavel.fmap.protocol.map.beans.location

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson ignores unknown JSON properties here instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HBFMapReGeocodeAddress {
    var adCode: String = ""
    var district: String = ""
    var cityName: String = ""
    var cityCode: String = ""
    var formatAddress: String = ""
    var pois: MutableList<HBFMapPoiItem> = mutableListOf()
}

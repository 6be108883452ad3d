package com.pet.mall.request

import com.cytavel.networking.http.core.BaseApiModel

/**
 * Gives every mall request a base of location fields. These are read from LocationManager once,
 * when the object is built, so a request carries the location from that moment.
 */
internal open class PetApiModel: BaseApiModel() {
    open val lat = getPetLat()

    open val lon = getPetLon()

    // latitude、longitude 与 lat、lon 取值相同
    open val latitude = lat

    open val longitude = lon

    /**
     * Can be overwritten after construction, like adCode, while lat and lon cannot.
     */
    open var cityCode = getCityCode()

    open var adCode = getAdCode()
}

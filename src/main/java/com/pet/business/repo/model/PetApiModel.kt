/*
 * Supplies location fields to API request models: the top-level getters read LocationManager on
 * every access, while PetApiModel copies their values into its fields once, when an instance is
 * constructed.
 */
package com.pet.business.repo.model

import android.text.TextUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel

open class PetApiModel : BaseApiModel() {
    /**
     * 纬度
     */
    open val lat = PetLat
    /**
     * 经度
     */
    open val lon = PetLon


    /**
     * 纬度(兼容其他使用方式)
     */
    open val latitude = lat
    /**
     * 经度(兼容其他使用方式)
     */
    open val longitude = lon

    /**
     *城市code
     */
    open var cityCode = CityCode

    /**
     *区域的adcode
     */
    open var adCode = AdCode
}

val CityCode: String
    get() {
        // A null or empty city code falls back to deprecatedStringB; AdCode below does the same
        // with deprecatedStringC.
        return LocationManager.getInstance().cityCode.let {
            if (TextUtils.isEmpty(it)) LocationManager.getInstance().deprecatedStringB else it

        }
    }

val AdCode: String
    get() {
        return LocationManager.getInstance().adCode.let {
            if (TextUtils.isEmpty(it)) LocationManager.getInstance().deprecatedStringC else it
        }
    }

val PetLat: String
    get() {
        return LocationManager.getInstance().latLng.latitude.let {
            // Exactly 0.0 becomes an empty string, otherwise the double's text, so 31.23 gives
            // "31.23"; PetLon follows the same rule.
            if (it == 0.0) "" else "$it"
        }
    }

val PetLon: String
    get() {
        return LocationManager.getInstance().latLng.longitude.let {
            if (it == 0.0) "" else "$it"
        }
    }

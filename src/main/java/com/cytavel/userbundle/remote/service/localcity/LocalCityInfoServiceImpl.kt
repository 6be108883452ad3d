/*
 * Exposes the location singleton's current city to other modules as a LocalCityInfo, copying its
 * codes, name and coordinates.
 */
package com.cytavel.userbundle.remote.service.localcity

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

/** The located city, from the app's LocationManager. */
class LocalCityInfoServiceImpl : ILocalCityInfoService {
    override fun getLocalCityInfo(context: Context?): LocalCityInfo {
        val location = LocationManager.getInstance()
        // latLng is read once, so latitude and longitude come from the same fix.
        val latLng = location.latLng
        // With no fix both coordinates become 0.0, so (0.0, 0.0) means no position rather than a
        // real place.
        return LocalCityInfo(
            cityCode = location.cityCode,
            adCode = location.adCode,
            cityName = location.city,
            latitude = latLng?.latitude ?: 0.0,
            longitude = latLng?.longitude ?: 0.0
        )
    }
}

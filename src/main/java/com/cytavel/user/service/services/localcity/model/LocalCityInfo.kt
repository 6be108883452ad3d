package com.cytavel.user.service.services.localcity.model

/** The city the app works in: the located one, or one the user switched to by hand. */
class LocalCityInfo(
    var cityCode: String? = null,
    var adCode: String? = null,
    var cityName: String? = null,
    var adName: String? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    /** SOURCE_LOCATION or SOURCE_MANUAL */
    var sourceType: Int = SOURCE_LOCATION
) {
    val isManualSwitchSource: Boolean
        get() = sourceType == SOURCE_MANUAL

    companion object {
        const val SOURCE_LOCATION = 1
        const val SOURCE_MANUAL = 2
    }
}

package com.cytavel.user.service.services.localcity

import android.content.Context
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

/** Which city the app currently serves (for ads, prizes and H5 pages). */
interface ILocalCityInfoService {
    fun getLocalCityInfo(context: Context?): LocalCityInfo?
}

/*
 * Reads location values for requests and falls back where the primary value is missing.
 */
@file:JvmName("PetApiModelKt")

package com.pet.mall.request

import android.text.TextUtils
import com.cytavel.mapbundle.LocationManager

/**
 * If the current city code is null or empty, TextUtils.isEmpty returns true and backupCityCode is
 * used instead.
 */
fun getCityCode(): String {
    return LocationManager.getInstance().cityCode.let {
        if (TextUtils.isEmpty(it)) {
            LocationManager.getInstance().backupCityCode
        } else {
            it
        }
    }
}

/**
 * Uses the same fallback rule as getCityCode, but for adCode and backupAdCode.
 */
fun getAdCode(): String {
    return LocationManager.getInstance().adCode.let {
        if (TextUtils.isEmpty(it)) {
            LocationManager.getInstance().backupAdCode
        } else {
            it
        }
    }
}

/**
 * A latitude of exactly 0.0 counts as unknown and yields "", while for example 31.23 yields
 * "31.23".
 */
fun getPetLat(): String {
    val lat = LocationManager.getInstance().latLng.latitude
    return if (lat == 0.0) "" else lat.toString()
}

/**
 * Treats longitude the same way as getPetLat.
 */
fun getPetLon(): String {
    val lng = LocationManager.getInstance().latLng.longitude
    return if (lng == 0.0) "" else lng.toString()
}

package com.cytavel.magiccube.v2.configs

/** The device location cards may send with their requests. */
interface ILocationManager {
    fun getLatitude(): Double
    fun getLongitude(): Double
    fun getCityCode(): String?
    fun getAdCode(): String?
}

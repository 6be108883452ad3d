package com.cytavel.gateway.enviroment

/**
 * The business lines that have their own gateway. bizType keys the Retrofit cache and finds the
 * line's server environment; apiPath is the line's path on the shared host (empty: the line's
 * environment gives the URL); defaultUrl is used when no environment gives one.
 */
enum class BizTypeEnum(val bizType: String, val apiPath: String, val defaultUrl: String) {
    PET("pet", "", "https://petapi.gateway.example/api"),
    PLATFORM("platform", "", "https://api.gateway.example/api"),
    AUTH("auth", "", "https://api.gateway.example/auth"),
    BIKE("bike", "", "https://gw.vendor.example/api"),
    BUS("bus", "", "https://busgogw.vendor.example/api"),
    MARKETING("marketing", "", "https://marketingapi.gateway.example/api"),
    MOMENTS("moments", "", "https://mapi.gateway.example/api"),
    STATION("station", "", "https://station-api.service.example/api"),
    SWITCHPOWERASYNC("switchpowerasync", "", "https://power-api.service.example/switchpower/async"),
    TAXI("taxi", "", "https://ride-api.service.example/api"),
    TRADE("trade", "", "https://orders.service.example/api");

    companion object {
        @JvmStatic
        fun of(bizType: String?): BizTypeEnum? = values().firstOrNull { it.bizType.equals(bizType, true) }
    }
}

/** The line's path on the shared gateway host, "" when the line's own environment gives its URL. */
fun apiPath(bizType: String): String = BizTypeEnum.of(bizType)?.apiPath ?: ""

/** The line's production URL, "" for an unknown line. */
fun defaultUrlOf(bizType: String): String = BizTypeEnum.of(bizType)?.defaultUrl ?: ""

package com.cytavel.bifrost.services

/**
 * Part of the Bifrost mini-app SDK stand-in (the maker's SDK is absent): the app's settings for it.
 * A mini-app link (…/bifrost?name=N&appId=A&page=P) opens [tinyAppBaseUrl] + N/ + P.
 */
class BiFrostConfig private constructor() {
    var wxId: String? = null
    var mPaaSH5: Boolean = false
    var mPaaSPermission: Boolean = false
    var tinyAppBaseUrl: String = "file:///android_asset/bifrost/"

    companion object {
        @JvmStatic
        val instance: BiFrostConfig by lazy { BiFrostConfig() }
    }
}

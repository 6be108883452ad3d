package com.cytavel.ads.config

/** The user's location as the host knows it: area and city codes, coordinates, the last place. */
interface HBAdLocationImpl {
    val adCode: String?
    val cityCode: String?
    val lat: Double?
    val lng: Double?

    fun getLastPoi(): Map<String, String>?
}

/** Told of every ad click (the host may open or track it its own way). */
interface HBAdClickListener {
    fun onClick(link: String?, data: Any?)
}

/** The host's tracking of ad views: clicks, custom events and failures. */
interface HBAdUbtReportImpl {
    fun addAdViewClickEvent(pageId: String?, moduleId: String?, params: Map<String, String>?)

    fun addAdViewModelCustomEvent(eventId: String, category: String, params: Map<String, String>?)

    fun addAdViewExceptionEvent(params: Map<String, String>?)
}

/** Opens an ad's in-app link; false when it is not one of the app's own. */
interface IAdRouterHandler {
    fun handle(context: android.content.Context, link: String): Boolean
}

/*
 * Mutable display fields of one ad; unset fields stay null, mediaType defaults to 1 and renderType
 * to 0.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

data class AdData(
    var title: String? = null,
    var desc: String? = null,
    var iconUrl: String? = null,
    var source: String? = null,
    var mediaType: Int = 1,
    var images: List<ImageData>? = null,
    var renderType: Int = 0,
    var videoDuration: Long = 0
)

package com.cytavel.bundlelibrary.phWeb.model

/**
 * Which page pictures are fetched as WebP from the CDN: picture types (file extensions), the CDN
 * hosts, and the query added to ask for WebP.
 */
data class WebpConfigModel(
    var imageType: List<String> = emptyList(),
    var imageDomain: List<String> = emptyList(),
    var cdnParam: String = ""
)

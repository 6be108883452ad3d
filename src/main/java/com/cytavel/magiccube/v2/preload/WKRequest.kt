package com.cytavel.magiccube.v2.preload

/** A card to preload: its scene, the ids that tell it apart, its style url and the data it binds. */
class WKRequest(
    val sceneName: String?,
    val qids: Map<String, Any>? = null,
    val styleUrl: String? = null,
    val data: Map<String, Any>? = null
)

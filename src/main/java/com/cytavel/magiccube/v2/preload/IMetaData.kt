package com.cytavel.magiccube.v2.preload

/** A card fetched ahead of showing: where its style came from and the data it binds. */
interface IMetaData {
    fun getStyleUrl(): String?
    fun getDataMap(): Map<String, Any>?
    fun isPreloaded(): Boolean
}

package com.cytavel.magiccube.v2.preload

import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.StyleModelCache
import com.cytavel.magiccube.v2.js.IJsEngine

/** A card fetched ahead of showing: where its style came from and the data it binds. */
interface IMetaData {
    fun getStyleUrl(): String?
    fun getDataMap(): Map<String, Any>?
    fun isPreloaded(): Boolean

    /** Its style, once loaded and parsed. */
    fun getStyleModel(): StyleModel? = getStyleUrl()?.let(StyleModelCache::get)

    /** A JS engine made while preloading; none is (each card makes its own). */
    fun getJsEngine(): IJsEngine? = null
}

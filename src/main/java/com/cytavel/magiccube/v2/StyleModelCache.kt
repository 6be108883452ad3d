package com.cytavel.magiccube.v2

import com.cytavel.magiccube.model.StyleModel
import java.util.concurrent.ConcurrentHashMap

/** Parsed styles by url, kept for the app's life. */
object StyleModelCache {
    private val models = ConcurrentHashMap<String, StyleModel>()
    fun get(url: String): StyleModel? = models[url]
    fun put(url: String, model: StyleModel) { models[url] = model }
    fun remove(url: String) { models.remove(url) }
}

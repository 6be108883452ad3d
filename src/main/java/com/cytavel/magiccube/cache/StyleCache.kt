/*
 * Keeps two in-memory maps backed by one preferences file. Keys starting with "url:" map a url to
 * a style id, and keys starting with "style:" map an id to its DSL text. init must run before
 * load, save, remove or clear, because prefs is lateinit and they throw without it. load fills the
 * maps from disk. Writes update memory at once and disk through apply().
 */
package com.cytavel.magiccube.cache

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.magiccube.model.StyleModel
import java.util.concurrent.ConcurrentHashMap

/** Downloaded style DSL kept on the device: style id by url, DSL text by style id. */
class StyleCache(private val context: Context) {
    private lateinit var prefs: SharedPreferences
    private val idByUrl = ConcurrentHashMap<String, String>()
    private val styleById = ConcurrentHashMap<String, String>()

    /** Opens the store named [name] (default "magic_style"). */
    fun init(name: String?) {
        prefs = context.getSharedPreferences(name ?: "magic_style", Context.MODE_PRIVATE)
    }

    fun load() {
        prefs.all.forEach { (key, value) ->
            val text = value as? String ?: return@forEach
            when {
                // Keys with other prefixes and values that are not strings are skipped.
                key.startsWith(URL) -> idByUrl[key.removePrefix(URL)] = text
                key.startsWith(STYLE) -> styleById[key.removePrefix(STYLE)] = text
            }
        }
    }

    /**
     * A style with no styleId is stored under its url as the id.
     */
    fun save(style: StyleModel, url: String) = save(url, style.styleString, style.styleId ?: url)

    fun save(url: String, styleString: String?) = save(url, styleString, url)

    private fun save(url: String, styleString: String?, styleId: String) {
        // Null text stores nothing, and any earlier entry for the url stays.
        if (styleString == null) return
        idByUrl[url] = styleId
        styleById[styleId] = styleString
        prefs.edit().putString(URL + url, styleId).putString(STYLE + styleId, styleString).apply()
    }

    fun remove(url: String) {
        // Only this url's mapping and its style entry are removed. Another url sharing the same id
        // then finds no style text.
        val id = idByUrl.remove(url) ?: return
        styleById.remove(id)
        prefs.edit().remove(URL + url).remove(STYLE + id).apply()
    }

    fun getStyleIdByUrl(url: String): String? = idByUrl[url]

    fun getStyleStringById(styleId: String): String? = styleById[styleId]

    fun getStyleString(url: String): String? = getStyleIdByUrl(url)?.let(::getStyleStringById)

    fun clear() {
        idByUrl.clear()
        styleById.clear()
        prefs.edit().clear().apply()
    }

    private companion object {
        const val URL = "url:"
        const val STYLE = "style:"
    }
}

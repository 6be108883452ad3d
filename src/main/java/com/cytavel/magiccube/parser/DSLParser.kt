package com.cytavel.magiccube.parser

import androidx.annotation.IntDef
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

/** Reads a card's DSL into its layout model; holds the screen scale the card sizes use. */
object DSLParser {
    var density = 1f
    var scaledDensity = 1f
    /** Screen width / 750: DSL sizes are given for a 750-wide design. */
    var widthScale = 1f
    var cardClickListener: ((Map<String, Any>) -> Unit)? = null
    /** The url of the style being parsed, for messages. */
    var parsingUrl = ""

    /** The layout of [dsl]: its "layout" node if it has one, else the DSL itself; null when it names no view. */
    fun parse(dsl: JSONObject?): LayoutViewModel? {
        val root = dsl?.getJSONObject("layout") ?: dsl ?: return null
        if (root.getString("type").isNullOrEmpty()) return null
        return LayoutViewModel(root)
    }

    fun reset(url: String) {
        parsingUrl = url
    }

    @IntDef(ErrorCode.loadError, ErrorCode.parseError)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ErrorCode {
        companion object {
            const val loadError = 101
            const val parseError = 102
        }
    }
}

package com.cytavel.magiccube.parser

import androidx.annotation.IntDef
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.contractmodel.ActionViewModel
import com.cytavel.magiccube.model.contractmodel.ActiveStyleViewModel
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.model.contractmodel.SafeBottomModel
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.model.contractmodel.StyleViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel

/**
 * Reads a card's DSL into its layout model; holds the screen scale the card sizes use.
 *
 * A DSL is `{"layout": node, "logic": "({...})"}` or a bare node. A node: `type` (layout, list,
 * counting, text, span, image, input, datePicker, lottie, progress, line, safeBottom, qrcode), its
 * fields (`text`, `src`, `m-if`, `m-for`, `nodeId`, ...), `style`, `activeStyle`, `action` and, for
 * the containers, `children`.
 */
object DSLParser {
    var density = 1f
    var scaledDensity = 1f
    /** Screen width / 750: DSL sizes are given for a 750-wide design. */
    var widthScale = 1f
    var cardClickListener: ((Map<String, Any>) -> Unit)? = null
    /** The url of the style being parsed, for messages. */
    var parsingUrl = ""

    private val types = mapOf(
        "layout" to LayoutViewModel::class, "list" to LayoutViewModel::class, "counting" to LayoutViewModel::class,
        "text" to TextViewModel::class, "span" to SpanViewModel::class, "image" to ImageViewModel::class,
        "input" to EditTextModel::class, "datePicker" to DatePickerModel::class, "lottie" to LottieViewModel::class,
        "progress" to ProgressViewModel::class, "line" to LineViewModel::class, "safeBottom" to SafeBottomModel::class,
        "qrcode" to QRCodeModel::class
    )
    private val nodeParsers = HashMap<String, BaseParser>()

    /** The layout of [dsl]: its "layout" node if it has one, else the DSL itself; null when that is no container. */
    fun parse(dsl: JSONObject?): LayoutViewModel? {
        val root = dsl?.getJSONObject("layout") ?: dsl ?: return null
        val layout = parseNode(root) as? LayoutViewModel ?: return null
        layout.logic = dsl?.getString("logic") ?: root.getString("logic")
        return layout
    }

    private fun parseNode(node: JSONObject): BaseViewModel? {
        val type = node.getString("type") ?: return null
        val modelClass = types[type] ?: return null
        val parser = modelClass.java.getAnnotation(TargetParser::class.java)?.value?.java?.getField("INSTANCE")?.get(null) as BaseParser?
            ?: nodeParsers.getOrPut(type) { NodeParser(modelClass) }
        val model = parser.parse(node) as BaseViewModel
        model.type = type
        model.style = node.getJSONObject("style")?.toJavaObject(StyleViewModel::class.java)
        model.activeStyle = node.getJSONObject("activeStyle")?.let { ActiveStyleParser.parse(it) as ActiveStyleViewModel }
        model.action = node.getJSONObject("action")?.toJavaObject(ActionViewModel::class.java)
        if (model is LayoutViewModel) {
            node.getJSONArray("children")?.forEach { child ->
                (child as? JSONObject)?.let(::parseNode)?.let { model.childList.add(it) }
            }
        }
        return model
    }

    /** The name inside a `${name}` reference. */
    fun getVariableName(reference: String): String = reference.trim().removePrefix("\${").removeSuffix("}").trim()

    fun reset(url: String) {
        parsingUrl = url
    }

    @IntDef(ErrorCode.loadError, ErrorCode.parseError)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ErrorCode {
        companion object {
            const val loadError = 101
            const val parseError = 102
            const val invalidUrl = 103
            const val invalidData = 104
            const val missingLayout = 105
            const val engineError = 106
            const val nodeParseFailed = 107
            const val renderFailed = 108
            const val jsFunctionError = 109

            fun layoutMissingCode() = missingLayout
            fun engineErrorCode() = engineError
            fun getJsFunctionError() = jsFunctionError
        }
    }
}

package com.cytavel.magiccube.model

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.DSLParser

/** A card style: its DSL text, where it came from, and its layout once parsed. */
class StyleModel {
    var styleId: String? = null
    var styleUrl: String? = null
    var styleString: String? = null
    var createDate: String? = null
    var versionLimit: String? = null
    var layoutModel: LayoutViewModel? = null
    var fromCache = false

    /** Usable: it has DSL text. */
    val isValid: Boolean get() = !styleString.isNullOrBlank()

    /** Its layout has been parsed. */
    val isValidViewModel: Boolean get() = layoutModel != null

    fun parseViewModel(): LayoutViewModel? {
        val viewModel = DSLParser.parse(JSONObject.parseObject(styleString))
        DSLParser.reset(styleUrl ?: "")
        return viewModel
    }
}

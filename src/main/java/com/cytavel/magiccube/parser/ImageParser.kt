/*
 * Builds an ImageViewModel from a JSON element by filling it from the properties that init
 * registers for this object via scanProperty.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel
import com.cytavel.magiccube.model.scanProperty
import com.cytavel.magiccube.model.contractmodel.ImageViewModel

object ImageParser : BaseParser() {

    init {
        scanProperty(ImageViewModel::class, this)
    }

    override fun parse(json: JSONObject): Any {
        return parseModel(json)
    }

    fun parseModel(ele: JSONObject): ImageViewModel {
        val model = ImageViewModel()
        try {
            // A missing property entry or a thrown exception leaves the fields at their defaults,
            // and the model is still returned.
            val properties = BaseParser.parserProperties()[this]
            if (properties != null) {
                fillProperties(model, ele, properties)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }
}

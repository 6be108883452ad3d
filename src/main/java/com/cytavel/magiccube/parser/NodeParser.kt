package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel
import com.cytavel.magiccube.model.scanProperty
import kotlin.reflect.KClass

/** Reads the models that have no parser of their own: their @StringProperty fields only. */
class NodeParser(private val modelClass: KClass<*>) : BaseParser() {

    init {
        scanProperty(modelClass, this)
    }

    override fun parse(json: JSONObject): Any {
        val model = modelClass.java.newInstance()
        parserProperties()[this]?.let { fillProperties(model, json, it) }
        return model
    }
}

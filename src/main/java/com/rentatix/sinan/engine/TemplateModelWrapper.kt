package com.rentatix.sinan.engine

import com.google.gson.Gson

/** A fetched template file: its "templateType" and the whole JSON, read into the type's bean. */
class TemplateModelWrapper(val templateType: String, private val json: String) {

    fun data(): String = json

    fun <T> parseData(clazz: Class<T>): T = Gson().fromJson(json, clazz)
}

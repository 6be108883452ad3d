/*
 * Builds TabItems from Models or JSON, attaching each source Model by index as originData.
 */
package com.cytavel.bundlelibrary.business.tabconfig

import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.publicbundle.utils.JsonUtils

fun List<Model>?.toTabItems():List<TabItem>{
    // A null receiver or a null parse result gives an empty list.
    return this?.let { models ->
        val list = JsonUtils.fromJsonArray(JsonUtils.toJson(models), TabItem::class.java)
        list?.mapIndexed { index, tabItem -> tabItem.apply {
            originData = models[index]
        } } }
        ?: emptyList()
}

/**
 * Parses the string twice, as Models and as TabItems, pairs them by index and re-serializes the
 * result; yields an empty string when either parse returns null.
 */
fun String?.addOriginData():String{
    val models = JsonUtils.fromJsonArray(this, Model::class.java)
    return models?.let { models ->
        val list = JsonUtils.fromJsonArray(this, TabItem::class.java)
        list?.mapIndexed { index, tabItem ->
            tabItem.apply {
                originData = models[index]
            }
        } }
        ?.let { JsonUtils.toJson(it) }
        ?: ""
}

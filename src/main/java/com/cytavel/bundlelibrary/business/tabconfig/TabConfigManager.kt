/*
 * Maps each tab type to its original Model, filled by registerTabItems and read back by getModel.
 */
package com.cytavel.bundlelibrary.business.tabconfig

import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem
import com.cytavel.bundlelibrary.model.Model
import kotlin.jvm.JvmStatic

object TabConfigManager {
    private val modelsByType = hashMapOf<Int, Model>()

    @JvmStatic
    fun registerTabItems(list: List<TabItem>?) {
        list?.forEach {
            // A later item with the same type overwrites the earlier entry.
            modelsByType[it.type] = it.originData
        }
    }

    @JvmStatic
    fun getModel(type: Int): Model? {
        return modelsByType[type]
    }
}

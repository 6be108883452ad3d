/*
 * Describes one module as a serializable holder of key, name, cache flag, payload, page key and UI
 * version, plus a layout type that defaults to NORMAL_ONE_ITEM_LAYOUT. Header title and
 * description are read out of moduleData only when it is a map. Equality and hashing depend only
 * on moduleKey.
 */
package com.cytavel.library.lego.api.model

import java.io.Serializable

/**
 * 模块实体
 */
data class ModuleEntity(
    //模块id
    var moduleKey: String? = null,
    var moduleName: String? = null,

    //是否需要缓存
    var needCache: Boolean? = null,

    var moduleData: Any? = null,

    var pageKey: String? = null,

    var uiVersion: String? = null
) : Serializable {

    @Deprecated("不再建议使用, 移动到moduleData")
    var dslUrl: String? = null

    @Deprecated("不再使用, 移动到moduleData")
    var trackParam: Any? = null

    /**
     * Declared in the body, so the data class's generated copy, toString and componentN functions
     * leave it out; the same holds for the two deprecated fields above.
     */
    var moduleType: Int = NORMAL_ONE_ITEM_LAYOUT

    fun getHeaderTitle(): String? {
        // Gives null when moduleData is not a Map or has no "moduleTitle" entry; any other value
        // is turned into text with toString, so an Int 3 becomes "3".
        return (this.moduleData as? Map<*, *>)?.get(MODULE_TITLE)?.toString()
    }

    fun getHeaderDesc(): String? {
        return (moduleData as? Map<*, *>)?.get(MODULE_DESC)?.toString()
    }

    fun withHeader(): Boolean {
        // True when either text is non-empty; for example, title "" and description "x" gives
        // true.
        return (!getHeaderTitle().isNullOrEmpty() || !getHeaderDesc().isNullOrEmpty())
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is ModuleEntity) {
            return false
        }
        // Entities with the same moduleKey are equal even if every other field differs, and two
        // entities with null keys are also equal.
        return moduleKey == other.moduleKey
    }

    override fun hashCode(): Int {
        // Matches equals; a null moduleKey hashes to 0 through Kotlin's nullable hashCode.
        return this.moduleKey.hashCode()
    }

    companion object {
        //draw class类型模块-1个模块1个viewHolder
        const val NORMAL_ONE_ITEM_LAYOUT = 1

        //dsl动态化模块-1个模块N个item
        const val DYNAMIC_ONE_ITEM_LAYOUT = 2

        //简单线性布局-XML+draw类型
        const val DYNAMIC_LINEAR_LAYOUT = 3

        //banner轮播图
        const val BANNER_LAYOUT = 4
        //cell流布局
        const val GRID_LAYOUT = 5


        internal const val MODULE_TITLE = "moduleTitle"

        internal const val MODULE_DESC = "moduleDesc"

        internal const val MODULE_URL = "moduleUrl"
    }
}

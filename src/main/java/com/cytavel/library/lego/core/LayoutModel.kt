/*
 * Holds the mutable layout parameters for one card, tied to a fixed LayoutType: spacing, padding,
 * weights, span counts and staggered-engine margins. Helpers fill unset spacing from a
 * LayoutConfig and classify the type.
 */
package com.cytavel.library.lego.core

import com.cytavel.library.lego.engine.LayoutConfig

/**
 * 保存布局参数
 */
open class LayoutModel(
    /**
     * 布局类型
     */
    val type: LayoutType = LayoutType.SIMPLE
) {

    /**
     * 瀑布流或者Grid左右间隙,单位px
     */
    var startSpacing: Int? = null
    var endSpacing: Int? = null
    var leftPadding: Int = 0
    var topPadding: Int = 0
    var rightPadding: Int = 0
    var bottomPadding: Int = 0

    /**
     * 权重
     */
    var weight: Float = 0f
    /**
     * ItemViewAdapter reads this as the item height in px; 0 or less gives WRAP_CONTENT.
     */
    var gap: Int = 0

    /**
     * 每个item占多少个格子
     */
    var weights: FloatArray = floatArrayOf()

    /**
     * 瀑布流中这个项目是几列
     */
    var spanCount: Int = 0

    /**
     * 一个卡片中最多有多少个格
     */
    var maxSpan: Int = 0

    /**
     * The staggered engine's item spacing: side margins, a divider under full-row items, and the
     * gaps between grid cells.
     */
    var marginLeft: Int? = null
    var marginRight: Int? = null
    var dividerEnabled: Boolean = false
    var dividerHeight: Int = 0
    var spaceEnabled: Boolean = false
    var horizontalSpace: Int = 0
    var verticalSpace: Int = 0

    /**
     * Setting both sides here also stops applyConfigDefaults from overwriting them.
     */
    open fun setSpacing(spacing: Int) {
        startSpacing = spacing
        endSpacing = spacing
    }

    /**
     * Works on the passed layoutEntity, not on this. Only null spacings are filled, so an explicit
     * 0 stays 0, and a null config changes nothing.
     */
    fun applyConfigDefaults(layoutEntity: LayoutModel, config: LayoutConfig?) {
        config ?: return

        if (layoutEntity.startSpacing == null) {
            layoutEntity.startSpacing = config.startSpacing
        }

        if (layoutEntity.endSpacing == null) {
            layoutEntity.endSpacing = config.endSpacing
        }
    }

    /**
     * HEADER_GRID, GRID and STAGGER count as grid; every other type returns false.
     */
    fun isGridType(): Boolean {
        if (LayoutType.HEADER_GRID == this.type) {
            return true
        }
        if (LayoutType.GRID == this.type) {
            return true
        }
        if (LayoutType.STAGGER == this.type) {
            return true
        }
        return false
    }

    fun isLinearType(): Boolean {
        return LayoutType.LINEAR == this.type
    }

    companion object {

        /**
         * 按布局类型创建布局参数
         */
        fun create(type: LayoutType): LayoutModel {
            return LayoutModel(type)
        }
    }
}

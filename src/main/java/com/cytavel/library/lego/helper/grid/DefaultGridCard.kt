package com.cytavel.library.lego.helper.grid

import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.DynamicLinearCard

/**
 * A cell-grid module (moduleType 5): its items in rows of "spanCount" cells (4 when the module does
 * not say), drawn by the page's DSL item helper.
 */
open class DefaultGridCard : DynamicLinearCard() {
    override fun layout(): LayoutModel = LayoutModel(LayoutType.GRID).apply {
        // the grid engine reads the span count from bottomPadding
        bottomPadding = (extraAttribute.attributeMap()["spanCount"] as? Number)?.toInt()?.takeIf { it > 0 } ?: 4
    }
}

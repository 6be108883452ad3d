/*
 * Bottom tab bar that can ignore taps: while disableClickItem is true, clickItemView drops every
 * tab click, double clicks included, instead of passing it on to RegisterTabView.
 */
package com.cytavel.atlas.business.portal.view

import android.content.Context
import android.util.AttributeSet
import com.cytavel.middleware.tablibrary.register.ITabRegister
import com.cytavel.middleware.tablibrary.view.RegisterTabView
import com.cytavel.middleware.tablibrary.view.TabItemView

/**
 * 宠物app底部TAB
 */
class PetHomeTabView(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : RegisterTabView(context, attrs, defStyleAttr) {

    /**
     * False by default; setting it to true drops tab clicks, and setting it back to false restores
     * normal handling.
     */
    var disableClickItem = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    override fun clickItemView(itemView: TabItemView, register: ITabRegister, isDoubleClick: Boolean) {
        if (!disableClickItem) {
            super.clickItemView(itemView, register, isDoubleClick)
        }
    }
}

/*
 * Base card that forwards work outward: show finishes through refreshComplete, requestData passes
 * the card to its requestCommand, and notifyChange reports a position to changeLister, each doing
 * nothing when that collaborator is null. Equality and hashing use only id, so cards with equal
 * ids collide in sets and maps.
 */
package com.cytavel.library.lego

import com.cytavel.library.lego.core.Module
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.ICardChangeListener
import com.cytavel.library.lego.protocol.IRequestCommand

abstract class Card : Module(), ICard {


    protected var layoutTypeValue: LayoutType? = null

    protected var isAttachState = false

    override var requestCommand: IRequestCommand? = null

    override var layoutConfig: LayoutConfig? = null

    override var changeLister: ICardChangeListener? = null

    /**
     * Stays null until a subclass assigns layoutTypeValue.
     */
    override fun getLayoutType(): LayoutType? {
        return layoutTypeValue
    }

    override fun getAdaptersCount(): Int {
        return getAdapters().size
    }

    override fun show() {
        refreshComplete()
    }

    override fun notifyChange(position: Int) {
        changeLister?.onCardChanged(this, position)
    }

    override fun requestData() {
        requestCommand?.requestCardData(this)
    }

    /**
     * 刷新之后
     */
    override fun afterDataRefresh() {
        super.afterDataRefresh()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Card) {
            return false
        }
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * 获取卡片拓展字段
     * @param key 字段key
     * @return 对应字段
     */
    fun getExtra(key: String?): Any? {
        // Null or empty keys, a missing layoutConfig or missing extras all yield null.
        if (key == null || key.isEmpty()) {
            return null
        }
        return layoutConfig?.getExtras()?.get(key)
    }

    override fun afterAddAdapters() {
    }
}

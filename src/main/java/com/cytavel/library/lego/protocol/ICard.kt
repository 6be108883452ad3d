/*
 * Extends IModule with what a card needs on a page: a layout model, the adapters it builds from a
 * LayoutConfig, a command to refetch its data and a listener for its changes.
 */
package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.engine.LayoutConfig

/** A card of a page: it lays out its items through its own adapters. */
interface ICard : IModule {
    var requestCommand: IRequestCommand?
    var layoutConfig: LayoutConfig?
    var changeLister: ICardChangeListener?

    fun layout(): LayoutModel
    fun getLayoutType(): LayoutType?
    fun createAdapters(layoutConfig: LayoutConfig? = null)
    fun getAdapters(): MutableList<LayoutViewAdapter>
    fun getAdaptersCount(): Int
    fun afterAddAdapters()
    fun show()
    fun notifyChange(position: Int)
    fun requestData()
}

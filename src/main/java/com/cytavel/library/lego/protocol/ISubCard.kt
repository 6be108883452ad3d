package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.core.ILayoutBinder

/** A card inside a card: its items are laid out by its parent card. */
interface ISubCard : IModule, ILayoutBinder {
    override fun getMultiViewType(position: Int): Int = 0
    fun getChangeListener(): ISubCardChangeListener?
    fun setChangeListener(changeListener: ISubCardChangeListener?)
    fun notifyAttach()
    fun notifyDetach()
}

/*
 * Every callback defaults to doing nothing; the positioned onCardChanged forwards to
 * onItemChanged.
 */
package com.cytavel.library.lego.protocol

interface ICardChangeListener {
    fun onCardChanged(card: ICard) {}
    fun onCardChanged(card: ICard, position: Int) = onItemChanged(card, position)
    fun onItemChanged(card: ICard, position: Int) {}
    fun onCardRefreshComplete(card: ICard) {}
}

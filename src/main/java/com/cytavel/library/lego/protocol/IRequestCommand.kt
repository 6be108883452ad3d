package com.cytavel.library.lego.protocol

/** Asks the page's data provider again for one card's data. */
interface IRequestCommand {
    fun requestCardData(card: ICard)
}

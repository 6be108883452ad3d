package com.cytavel.magiccube.v2.click

/** Operations a card asks its host to perform, such as closing the card's container. */
interface IOnCubeCustomerOperationHandler {
    fun close()
}

/*
 * Told when a sub card is attached or detached.
 */
package com.cytavel.library.lego.protocol

interface ISubCardChangeListener {
    fun onAttach(subCard: ISubCard)
    fun onDetach(subCard: ISubCard)
}

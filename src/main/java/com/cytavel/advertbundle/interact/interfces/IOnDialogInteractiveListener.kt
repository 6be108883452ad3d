package com.cytavel.advertbundle.interact.interfces

/** Told of the result of the user's action in an advert dialog. */
interface IOnDialogInteractiveListener {
    fun onResult(result: IOnAdvertResultAdapter)
}

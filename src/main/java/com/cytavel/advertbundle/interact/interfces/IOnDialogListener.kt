package com.cytavel.advertbundle.interact.interfces

/** Told when an advert dialog shows. */
interface IOnDialogListener {
    fun onShow()
}

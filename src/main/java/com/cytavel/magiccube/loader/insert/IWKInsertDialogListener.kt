package com.cytavel.magiccube.loader.insert

/** Told when an insert's pop-up shows and when it goes (byUser: closed by back or a touch outside). */
interface IWKInsertDialogListener {
    fun onShowing()
    fun onDismiss(byUser: Boolean)
}

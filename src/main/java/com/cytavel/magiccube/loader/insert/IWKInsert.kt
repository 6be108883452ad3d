package com.cytavel.magiccube.loader.insert

/** A loaded card shown as a pop-up over its activity. */
interface IWKInsert {
    fun show()
    fun dismiss()
    fun isShowing(): Boolean
    fun setDialogListener(listener: IWKInsertDialogListener?)
}

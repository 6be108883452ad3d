package com.cytavel.advertbundle.interact.interfces

import android.content.Context

/** A loaded advert dialog as the page sees it. */
interface IAdvertDialogAdapter {
    fun show(activity: Context)

    fun setDialogListener(listener: IOnDialogListener)

    fun setInteractiveListener(listener: IOnDialogInteractiveListener)

    fun getUserEvent(): String

    fun isDialogShowing(): Boolean
}

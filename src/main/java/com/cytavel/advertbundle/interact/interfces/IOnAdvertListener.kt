package com.cytavel.advertbundle.interact.interfces

/** The page's side of an advert: how it ended (an AdvActivityCenter code) or the dialog to show. */
interface IOnAdvertListener {
    fun showAdvert(code: Int, message: String)

    fun onDialogAdapter(adapter: IAdvertDialogAdapter)
}

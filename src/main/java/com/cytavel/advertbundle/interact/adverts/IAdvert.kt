package com.cytavel.advertbundle.interact.adverts

import com.cytavel.advertbundle.model.MsgContentModel

/** An advert that loads and hands on the dialog of a pushed activity. */
interface IAdvert {
    fun show(model: MsgContentModel)
}

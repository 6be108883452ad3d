package com.cytavel.taskcenter.loader.insert.listener

import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.taskcenter.loader.IOnLoaderListener

interface IInsertLoaderListener : IOnLoaderListener {
    /** The pop-up is ready; the page decides when to show it. */
    fun onLoadSuccess(insert: IWKInsert)
}

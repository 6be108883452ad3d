package com.cytavel.library.lego.engine.service

import com.cytavel.library.lego.api.model.ModuleEntity

/** Fetches a page's modules (or some of them) for the card engine. */
interface IDataProvider {
    fun requestData(param: RequestParam, callback: DataCallback)

    fun release()

    interface DataCallback {
        fun onSuccess(legoListResponse: MutableList<ModuleEntity>)
        fun onFailed(errorCode: Int, msg: String?)
    }
}

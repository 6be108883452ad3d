package com.cytavel.magiccube.loader.insert

/** Told how loading an insert's card goes. */
interface IWKInsertLoaderListener {
    fun onLoadStart()
    fun onLoadSuccess(wk: IWKInsert)
    fun onLoadFailed(code: Int, message: String?)
}

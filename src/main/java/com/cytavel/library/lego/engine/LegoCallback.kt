package com.cytavel.library.lego.engine

/** What a page hears from its card engine while the page is composed from data. */
interface LegoCallback {
    fun onStartComposeData()
    fun onPageVisible()
    fun onDataDispatchFinish()
    fun onFetchDataFailed(code: Int, msg: String?)
    fun onFetchDataSuccess()
}

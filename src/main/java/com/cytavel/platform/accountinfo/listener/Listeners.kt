package com.cytavel.platform.accountinfo.listener

/** Told the loaded info (cached or fresh). */
fun interface OnLoadSuccessListener<T> {
    fun onLoadSuccess(data: T)
}

/** Told why the info could not be loaded (the gateway's code and message). */
fun interface OnLoadFailListener {
    fun onFail(code: Int, msg: String?)
}

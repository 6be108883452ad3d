package com.cytavel.magiccube.v2

/** Told whether a card's style loaded and rendered. */
interface OnLoadStateListener {
    fun onLoadSuccess()
    fun onLoadFailed(code: Int, msg: String)
}

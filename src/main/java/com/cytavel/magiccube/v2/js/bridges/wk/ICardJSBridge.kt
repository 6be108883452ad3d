package com.cytavel.magiccube.v2.js.bridges.wk

/** A card bridge called with one argument object, answering through [IJSBridgeProto]. */
interface ICardJSBridge {
    fun invoke(proto: IJSBridgeProto)
    fun onShow()
    fun onHide()
    fun onDestroy()
}

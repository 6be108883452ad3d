package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.wrapper.WKJSObject

/** A call of a function of a card's JS logic object, made on the JS thread. */
interface IVoidFuncDescriptor {
    fun invokeFunction(objHandle: WKJSObject)
    fun onError(t: Throwable)
}

/*
 * Calls a JS function that returns nothing on a wrapped JS object, using the argument handling and
 * error reporting of BaseFunctionDescriptor.
 */
package com.cytavel.magiccube.v2.template.descriptor

import com.cytavel.magiccube.v2.ext.logD
import com.cytavel.magiccube.v2.js.IVoidFuncDescriptor
import com.cytavel.magiccube.v2.js.wrapper.WKJSObject

class JSFuncDescriptor : BaseFunctionDescriptor(), IVoidFuncDescriptor {

    override fun onError(t: Throwable) {
        reportError(t)
    }

    override fun invokeFunction(objHandle: WKJSObject) {
        val start = System.currentTimeMillis()
        // A missing function is skipped silently, and the elapsed time is logged either way.
        if (objHandle.hasFunction(functionName)) {
            objHandle.callVoidFunction(functionName, buildJsArray(objHandle.contextRef))
        }
        logD("Thread[${Thread.currentThread().name}] invokeMethod $functionName() >>  duration: ${System.currentTimeMillis() - start}")
    }

}

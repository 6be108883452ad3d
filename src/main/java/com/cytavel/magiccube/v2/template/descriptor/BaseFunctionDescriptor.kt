/*
 * Base for descriptors that call a named JS function with an argument list. Subclasses build the
 * call arguments with buildJsArray and route failures through reportError, which records them on
 * the attached SessionResult.
 */
package com.cytavel.magiccube.v2.template.descriptor

import com.alibaba.fastjson.JSONArray
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.v2.js.JSHelper
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.magiccube.v2.reports.session.SessionResult
import com.quickjs.JSContext

/**
 * 封装js接口调用
 */
open class BaseFunctionDescriptor {

    var functionName: String = ""

    var arguments: List<Any?>? = null

    var sessionResult: SessionResult? = null

    /**
     * Arguments are added to the report as a JSON array; a null or empty list, or a serialization
     * failure, leaves d as "".
     */
    protected fun reportError(throwable: Throwable) {
        var d = ""
        arguments?.run {
            if (isNotEmpty()) {
                try {
                    d = JSONArray.toJSONString(this)
                } catch (t: Throwable) {
                    // ignore it
                }
            }
        }
        // Nothing is recorded when sessionResult is null.
        sessionResult?.recordError(
            DSLParser.ErrorCode.getJsFunctionError(), throwable.toString(), functionName, d
        )
    }

    /**
     * Returns null for a null or empty list, so the function is then called with no argument
     * array.
     */
    protected fun buildJsArray(jsContext: JSContext) = arguments?.takeIf { it.isNotEmpty() }?.let {
        WKJSArray(jsContext, arr = JSHelper.convertList(it, jsContext))
    }

}

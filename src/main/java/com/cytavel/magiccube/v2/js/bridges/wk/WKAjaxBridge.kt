/*
 * Registered as "ajax". It reads a params object from the first JS argument, runs a network
 * request on an IO coroutine and reports back through callbacks on that same object. The request
 * needs non-blank action and module values in params.data. These are removed from the map, and the
 * rest becomes the request payload. Only type "POST" issues a request. Results go to success as
 * {code, msg, data}, and any throwable leads to an argument-less error call.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.ext.logError
import com.cytavel.magiccube.v2.js.JSHelper
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.magiccube.v2.net.MagicNetClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @desc ajax 接口请求桥梁，用于在 js 中进行接口请求。
 */
class WKAjaxBridge : BaseCardWKBridge(), IWKVoidBridge {

    override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        // Without coroutine support in the config the call is ignored.
        val coroutineSupport = getConfig()?.coroutineSupport ?: return
        if (!isContextValid()) return

        val params = array?.getObjectAt(0) ?: return
        if (params.isUndefined || params.isNull) return

        // A missing type defaults to "POST".
        val method = params.getString("type") ?: "POST"
        val data = params.getMap("data") ?: return

        coroutineSupport.launch(Dispatchers.IO) {
            try {
                // Removing the keys keeps them out of the payload: data {action: "a", module: "m",
                // id: 1} becomes request("m", "a", {id: 1}).
                val action = data.remove("action") as? String
                val module = data.remove("module") as? String
                if (action.isNullOrBlank() || module.isNullOrBlank()) {
                    logError("action 和 module 不能为空！action: $action module: $module")
                    return@launch
                }
                // Any other type, such as "GET", ends the coroutine without calling success or
                // error.
                if (method == "POST") {
                    val response = MagicNetClient.request(module, action, data)
                    val resultMap = HashMap<String, Any?>()
                    resultMap["code"] = response.code
                    resultMap["msg"] = response.msg
                    resultMap["data"] = response.data

                    // The result is posted back to the JS object's own queue instead of calling JS
                    // from the IO coroutine.
                    params.postTask {
                        if (params.hasFunction("success")) {
                            params.callVoidFunction("success",
                                WKJSArray(
                                    main.getObject().contextRef
                                ).pushValue(JSHelper.toJSValue(resultMap, main.getJsContext()))
                            )
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                runSafely {
                    params.postTask {
                        if (params.hasFunction("error")) {
                            // The error callback gets no arguments, so JS learns only that the
                            // request failed.
                            params.callVoidFunction("error", null)
                        }
                    }
                }
            }
        }
    }

    override fun bridgeName(): String {
        return "ajax"
    }
}

/*
 * Handles callNativePro. The params object from the JS args goes to the host listener as a map on
 * the card, and the listener answers through a JSNotifier that turns its maps back into JSON for
 * success, error or a named method result. Missing params give error -1 at once.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.safeRun
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.JSNotifier
import com.cytavel.magiccube.v2.ext.e
import com.cytavel.magiccube.v2.js.utils.JsonUtils

class WKCallNativeProBridge : ICardJSBridge {

    companion object {
        const val CALL_NATIVE_PRO_NAME = "callNativePro"
    }

    override fun invoke(proto: IJSBridgeProto) {
        val params = proto.getArgs()?.optJSONObject("params")
        if (params == null) {
            e("params 不能为空")
            proto.error(-1, "params null", null)
            return
        }
        e("callNativePro >> $params")
        // The listener runs inside postToCard and safeRun, so nothing reaches JS when no listener
        // is set or when it is not the wrapper type that has onCallNativePro.
        proto.postToCard {
            safeRun {
                val listener = proto.config()?.magicInfo?.callNativeListener
                if (listener == null) return@safeRun
                if (listener !is IOnCubeCallNativeListener.IOnCubeCallNativeListenerWrapper) return@safeRun
                // A params object that the converter cannot map is passed as an empty map.
                listener.onCallNativePro(JsonUtils.jsonObjectToMap(params) ?: emptyMap(), object : JSNotifier {
                    override fun success(map: Map<String, Any>?) {
                        proto.success(JsonUtils.mapToJsonObject(map))
                    }

                    override fun fail(code: Int, msg: String, map: Map<String, Any>?) {
                        proto.error(code, msg, JsonUtils.mapToJsonObject(map))
                    }

                    override fun callMethod(methodName: String, data: Map<String, Any>?) {
                        proto.methodResult(methodName, JsonUtils.mapToJsonObject(data))
                    }
                })
            }
        }
    }

    override fun onShow() {}
    override fun onHide() {}
    override fun onDestroy() {}
}

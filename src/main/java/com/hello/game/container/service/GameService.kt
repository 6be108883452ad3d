/*
 * Holds the methods a hybrid web page calls by name through the GameService bridge, each receiving
 * a JsCallProto. request and clickEvent give the call to a controller, register a callback, and
 * only then start the controller. The callback turns the controller's string result into a JSON
 * answer sent back under the call's callbackId. The tracking methods parse the call's model into a
 * map and pass it to a new TrackEventController, logging any exception and swallowing it.
 * refreshMap works the other way, running a script function inside the page's web view.
 */
package com.hello.game.container.service

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.hello.game.container.controller.ClickEventController
import com.hello.game.container.controller.RequestController
import com.hello.game.container.controller.TrackEventController
import com.hello.game.container.utils.JSONUtil
import com.cytavel.publicbundle.logger.Logger
import org.json.JSONObject

@HybridService(name = "GameService")
class GameService : BaseHybridService() {

    @HybridMethod
    fun request(jsCallProto: JsCallProto) {
        val controller = RequestController(jsCallProto)
        controller.setCallBackNonNull(object : CallBack {
            override fun onSuccess(data: String?) {
                try {
                    // A null or empty result answers the page with a null object. Text that is not
                    // a JSON object throws here and goes to the catch below.
                    val jsonObject = if (data.isNullOrEmpty()) null else JSONObject(data)
                    jsCallbackHandler.callbackOk(jsonObject, jsCallProto.callbackId)
                } catch (ignored: Exception) {
                    // Reached when data cannot be parsed, so the page still gets an answer: a
                    // failure with no payload and an empty message.
                    jsCallbackHandler.callbackFail(null, "", jsCallProto.callbackId)
                }
            }

            override fun onError(data: String?) {
                try {
                    // The error text is parsed into an object when possible, and code -1 plus the
                    // message then overwrite any keys with those names. If parsing gives null, the
                    // puts are skipped and the failure carries a null payload.
                    val jsonObject = JSONUtil.parseJsonObject(data)
                    jsonObject?.put("code", -1)
                    jsonObject?.put("msg", "网络开小差")
                    jsCallbackHandler.callbackFail(jsonObject, "", jsCallProto.callbackId)
                } catch (ignored: Exception) {
                }
            }
        })
        controller.dispatchAction()
    }

    @HybridMethod
    fun clickEvent(jsCallProto: JsCallProto) {
        val controller = ClickEventController(jsCallProto)
        controller.setCallBackNonNull(object : CallBack {
            override fun onSuccess(data: String?) {
                try {
                    // Unlike request, the success result is wrapped as {code: 0, msg: "ok", data:
                    // <raw string>}. The data is stored as a string and not parsed, and a null
                    // data leaves the data key out, because org.json removes a key when it is
                    // given null.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", 0)
                    jsonObject.put("msg", "ok")
                    jsonObject.put("data", data)
                    jsCallbackHandler.callbackOk(jsonObject, jsCallProto.callbackId)
                } catch (ignored: Exception) {
                }
            }

            override fun onError(data: String?) {
                try {
                    val jsonObject = JSONUtil.parseJsonObject(data)
                    jsonObject?.put("code", -1)
                    jsonObject?.put("msg", "网络开小差")
                    jsCallbackHandler.callbackFail(jsonObject, "", jsCallProto.callbackId)
                } catch (ignored: Exception) {
                }
            }
        })



        // Started only after the callback is set, so any result the controller reports has a
        // receiver.
        controller.sendClick()
    }

    @HybridMethod
    fun goBack(jsCallProto: JsCallProto) {
        val controller = ClickEventController(jsCallProto)
        // Unlike request and clickEvent, no callback is registered before the controller runs.
        controller.sendModelMap()
    }

    @HybridMethod
    fun router(jsCallProto: JsCallProto) {
        val controller = ClickEventController(jsCallProto)
        // Runs the controller's sendClickTypeTwo with no callback registered, the same as goBack.
        controller.sendClickTypeTwo()
    }

    fun refreshMap() {
        // Calls the page's refreshMapData function from native code; the null callback discards
        // whatever it returns. This WebView call has to run on the web view's thread.
        webView.evaluateJavascript("refreshMapData()", null)
    }

    @HybridMethod
    fun getInfo(jsCallProto: JsCallProto) {

    }

    //地图页面埋点
    //处理页面进入 Map埋点
    @HybridMethod
    fun pageEnterEventTrack(jsCallProto: JsCallProto) {
        try {
            // A malformed model throws into the catch, so tracking errors are only logged and
            // never reach the page. The three tracking methods below follow the same
            // parse-then-track pattern.
            val mapData = JSONUtil.parseJsonToMap(jsCallProto.model)
            val trackController = TrackEventController()
            trackController.trackPageView(mapData);
        } catch (e: Exception) {
            Logger.debug("GameService --> pageEnterEventTrack, $e")
        }
    }

    //处理页面离开关闭 map埋点
    @HybridMethod
    fun pageOutEventTrack(jsCallProto: JsCallProto) {
        try {
            val mapData = JSONUtil.parseJsonToMap(jsCallProto.model)
            val trackController = TrackEventController()
            trackController.trackPageViewOut(mapData)
        } catch (e: Exception) {
            Logger.debug("GameService --> pageOutEventTrack, $e")
        }
    }

    //处理元素曝光埋点
    @HybridMethod
    fun exposeEventTrack(jsCallProto: JsCallProto) {
        try {
            val mapData = JSONUtil.parseJsonToMap(jsCallProto.model)
            val trackController = TrackEventController()
            trackController.trackExposeEvent(mapData)
        } catch (e: Exception) {
            Logger.debug("GameService --> exposeEventTrack, $e")
        }
    }

    //处理元素点击埋点
    @HybridMethod
    fun clickEventTrack(jsCallProto: JsCallProto) {
        try {
            val mapData = JSONUtil.parseJsonToMap(jsCallProto.model)
            val trackController = TrackEventController()
            trackController.trackClickEvent(mapData)
        } catch (e: Exception) {
            Logger.debug("GameService --> clickEventTrack, $e")
        }
    }

    //toast 消息
    @HybridMethod
    fun toastMessage(jsCallProto: JsCallProto) {
        val controller = ClickEventController(jsCallProto)
        // Has the same shape as router, with no result returned to the page.
        controller.sendClickTypeFive()
    }
}

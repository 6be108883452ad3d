/*
 * Parses the JS call's model into a map and uses its "action" value to start one of two network
 * requests in a coroutine. When a response succeeds, its data is turned into JSON with Gson and
 * passed to the registered CallBack. Failed responses and unknown actions never call back. The
 * callback is read only when the coroutine finishes, so setCallBack can still be called right
 * after dispatchAction.
 */
package com.hello.game.container.controller

import com.dalbelio.hybrid.JsCallProto
import com.google.gson.Gson
import com.hello.game.container.net.GameNetClient
import com.hello.game.container.net.model.GameLightRequest
import com.hello.game.container.net.model.GameRequest
import com.hello.game.container.service.CallBack
import com.hello.game.container.utils.JSONUtil
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

class RequestController(jsCallProto: JsCallProto) {
    private val coroutineSupport = CoroutineSupport()
    private var callBack: CallBack? = null
    var modelMap: HashMap<String, Any>? = null

    fun setCallBack(callBack: CallBack?) {
        this.callBack = callBack
    }

    fun getCallBack(): CallBack? {
        return callBack
    }

    fun setCallBackNonNull(callBack: CallBack) {
        this.callBack = callBack
    }

    fun dispatchAction() {
        if (modelMap == null) {
            return
        }
        // If there is no "action" key, the empty string is used, which matches no branch below, so
        // no request is sent.
        var action = ""
        if (modelMap!!.containsKey("action")) {
            action = modelMap!!["action"].toString()
        }
        when (action) {
            "pet.user.getMedalMap" -> requestMapMedal(action)
            "pet.user.receiveUserMedal" -> requestLightMedal(action)
            else -> {
            }
        }
    }

    fun requestMapMedal(action: String) {
        val engineRequest = GameRequest()
        engineRequest.action = action
        coroutineSupport.launch {
            // awaitHiResponse suspends this coroutine until the reply arrives; action is the only
            // field set on this request.
            val res = GameNetClient.getNetService().requestMedal(engineRequest).awaitHiResponse()
            if (res.isSuccess) {
                val data = res.data
                val gson = Gson()
                val json = gson.toJson(data)
                callBack?.onSuccess(json)
            }
        }
    }

    fun requestLightMedal(action: String) {
        val request = GameLightRequest()
        request.action = action
        // A missing medalId is sent as an empty string, and toString() turns a non-string value
        // into its text form.
        var medalId = ""
        if (modelMap!!.containsKey("medalId")) {
            medalId = modelMap!!["medalId"].toString()
        }
        request.medalId = medalId
        coroutineSupport.launch {
            val res = GameNetClient.getNetService().submitLight(request).awaitHiResponse()
            if (res.isSuccess) {
                val data = res.data
                val gson = Gson()
                // A successful reply without data still calls the callback, with an empty string
                // instead of the text Gson would write for null.
                if (data == null) {
                    callBack?.onSuccess("")
                    return@launch
                } else {
                    val json = gson.toJson(data)
                    callBack?.onSuccess(json)
                }
            }
        }
    }

    init {
        modelMap = JSONUtil.parseJsonToMap(jsCallProto.model)
    }
}

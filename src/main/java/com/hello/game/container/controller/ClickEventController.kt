/*
 * Parses the JS call's model JSON into a mutable map once, at construction, and forwards that map
 * to the GameActionEventManager singleton. The send variants differ in whether they stop on a null
 * map and whether they first write a clickType value, "2" or "5", into it.
 */
package com.hello.game.container.controller

import com.dalbelio.hybrid.JsCallProto
import com.hello.game.container.GameActionEventManager
import com.hello.game.container.service.CallBack
import com.hello.game.container.utils.JSONUtil
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

class ClickEventController(jsCallProto: JsCallProto) {
    private val coroutineSupport = CoroutineSupport()
    private var callBack: CallBack? = null
    /**
     * Set only by the init block to whatever JSONUtil.parseJsonToMap returns, which may be null.
     */
    var modelMap: HashMap<String, Any>?
    fun setCallBack(callBack: CallBack?) {
        this.callBack = callBack
    }

    fun getCallBack(): CallBack? {
        return callBack
    }

    fun setCallBackNonNull(callBack: CallBack) {
        this.callBack = callBack
    }

    fun sendClick() {
        if (modelMap == null) {
            return
        }
        GameActionEventManager.getInstance().dispatchData(modelMap)
    }

    fun sendModelMap() {
        GameActionEventManager.getInstance().dispatchData(modelMap)
    }

    fun sendClickTypeTwo() {
        if (modelMap == null) {
            return
        }
        // This overwrites any clickType the page sent, and the new value stays in the map for
        // later sends.
        modelMap!!["clickType"] = "2"
        GameActionEventManager.getInstance().dispatchData(modelMap)
    }

    fun sendClickTypeFive() {
        if (modelMap == null) {
            return
        }
        modelMap!!["clickType"] = "5"
        GameActionEventManager.getInstance().dispatchData(modelMap)
    }

    init {
        modelMap = JSONUtil.parseJsonToMap(jsCallProto.model)
    }
}

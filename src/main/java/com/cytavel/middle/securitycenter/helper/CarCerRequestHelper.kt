/*
 * Keeps one H5 callback waiting and later answers it with a single numeric result code.
 * savePendingRequest stores the handler and id, replacing any earlier pair. sendResult turns the
 * code into an Int, delivers it through callbackOk and then empties the slot, so a second call
 * does nothing until a new request is saved. clearPendingRequest empties the slot without
 * answering.
 */
package com.cytavel.middle.securitycenter.helper

import android.text.TextUtils
import com.dalbelio.hybrid.JsCallbackHandler
import com.cytavel.publicbundle.logger.Logger
import org.json.JSONObject

object CarCerRequestHelper {

    // 回传给 H5 的结果码
    const val RESULT_CODE_996 = "996"

    const val RESULT_CODE_997 = "997"

    const val RESULT_CODE_998 = "998"

    const val RESULT_CODE_999 = "999"

    const val RESULT_CODE_1001 = "1001"

    const val RESULT_CODE_1002 = "1002"

    const val RESULT_CODE_2001 = "2001"
    const val RESULT_CODE_2002 = "2002"

    /**
     * This pair is shared by every caller of this object, so only the latest saved request can be
     * answered.
     */
    private var pendingHandler: JsCallbackHandler? = null
    private var pendingCallbackId: String? = null

    /**
     * 暂存 H5 的回调，等结果出来后通过 [sendResult] 回传
     * */
    fun savePendingRequest(callbackHandler: JsCallbackHandler, callbackId: String?) {
        Logger.debug("pendingRequest callbackId=${callbackId}")
        pendingCallbackId = callbackId
        pendingHandler = callbackHandler
    }

    fun sendResult(resultCode: String?) {
        val resultData = JSONObject()
        // A null or empty resultCode falls back to 999, while a non-numeric one such as "abc"
        // gives null through toIntOrNull.
        var code = RESULT_CODE_999.toIntOrNull()
        if (!TextUtils.isEmpty(resultCode)) {
            code = resultCode!!.toIntOrNull()
        }
        resultData.put("resultCode", code)
        // Both the handler and a non-empty id are needed; if either is missing, the result is
        // dropped and the saved state is left as it is.
        if (pendingHandler != null && !TextUtils.isEmpty(pendingCallbackId)) {
            Logger.debug("callBack id=${pendingCallbackId} resultCode=${code}")
            pendingHandler!!.callbackOk(resultData, pendingCallbackId!!)
            pendingHandler = null
            pendingCallbackId = null
        }
    }

    fun clearPendingRequest(){
        pendingHandler = null
        pendingCallbackId = null
    }

}

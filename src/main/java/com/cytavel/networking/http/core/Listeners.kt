package com.cytavel.networking.http.core

import org.json.JSONObject

/** Supplies the login token and ids posted with every gateway request. */
interface AuthInfoProvider {
    fun getToken(): String
    fun getUserId(): String
    fun getDeviceId(): String
}

/** Extra parameters merged into every gateway request body (null: none). */
interface ExtensionParamProvider {
    fun getExtensionParams(): JSONObject?
}

/** Told of every finished gateway call: its action, URL, HTTP code (-1 when it failed) and time. */
interface HttpCallListener {
    fun onCallEnd(action: String?, url: String, httpCode: Int, costMillis: Long)
}

/** Receives a trace line of every gateway call when Config.traceListener is set. */
interface TraceListener {
    fun onTrace(action: String?, url: String, httpCode: Int, costMillis: Long)
}

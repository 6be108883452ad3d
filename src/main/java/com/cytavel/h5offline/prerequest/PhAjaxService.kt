/*
 * Performs XHR requests for web pages and replies through a JavaScript callback, with a
 * short-lived response cache as a fallback. handleJsCall parses the request, sends it
 * asynchronously with OkHttp and, on a response, replies with status, body and headers, caching
 * 2xx results under the page's cache key. On unknown-host or timeout failures, loadCacheOrFetch
 * replays a fresh cached result, otherwise respondNetworkError reports an error. Every reply goes
 * through sendCallback, which runs the script on the main thread.
 */
package com.cytavel.h5offline.prerequest

import android.os.Handler
import android.os.Looper

import com.dalbelio.hybrid.IWebView
import com.dalbelio.hybrid.JsCallProto
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class PhAjaxService {
    private val client: OkHttpClient = OkHttpClient.Builder().build()
    /**
     * Freshness window for cached results, and the age beyond which respondNetworkError deletes
     * them.
     */
    private val timeoutMillis: Long = 1000

    fun handleJsCall(jsCallProto: JsCallProto, webView: IWebView) {
        Logger.debugWithTag("PhAjaxPayloadRecorder", "jsCallProto " + JsonUtils.toJson(jsCallProto))
        try {
            // The model must be a JSON object holding cache_key, xhrId, url, method, body and
            // headers; a missing key throws JSONException here, which is caught at the end, so the
            // page gets no callback.
            val params = JSONObject(jsCallProto.getModel())
            val cacheKey = params.getString("cache_key")
            val xhrId = params.getString("xhrId")
            val url = params.getString("url")
            val method = params.getString("method")
            val requestBody = params.getString("body")
            val headers = HashMap<String, String>()
            // headers arrives as a JSON-encoded string and is parsed into a second object whose
            // values become the request headers.
            val headersJson = JSONObject(params.getString("headers"))
            val keys = headersJson.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                headers[key] = headersJson.getString(key)
            }
            Logger.debugWithTag("PhAjaxPayloadRecorder", "headers  " + JsonUtils.toJson(headers))
            // Shared by whichever callback fires; each path puts xhrId into it before replying.
            val result = JSONObject()
            // GET and HEAD, matched case-insensitively, carry no body; other methods send the body
            // string as application/json.
            val body = if (method.equals("GET", true) || method.equals("HEAD", true)) null else RequestBody.create(MediaType.parse("application/json"), requestBody)
            val request = Request.Builder().url(url).method(method, body).headers(Headers.of(headers)).build()
            // OkHttp runs these callbacks on a background thread, which is why sendCallback hands
            // the script to the main looper.
            client.newCall(request).enqueue(object : Callback{
                override fun onFailure(call: Call, e: IOException) {
                    // Only unknown-host and timeout failures try the cache; any other IOException
                    // is reported as an error straight away.
                    if (e is UnknownHostException || e is SocketTimeoutException) {
                        try {
                            result.put("xhrId", xhrId)
                            loadCacheOrFetch(cacheKey, result, webView)
                        } catch (e2: JSONException) {
                            e2.printStackTrace()
                        }
                        return
                    }
                    result.put("xhrId", xhrId)
                    respondNetworkError(cacheKey, result, webView)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        val statusCode = response.code().toString()
                        val responseBody = response.body()
                        // Reads the whole body into memory; with no body the value is null, and
                        // put with null removes the key, so responseText is left out.
                        val responseText = responseBody?.string()
                        val responseHeaders = response.headers().toString()
                        result.put("xhrId", xhrId)
                        result.put("statusCode", statusCode)
                        result.put("responseText", responseText)
                        result.put("responseHeaders", responseHeaders)
                        result.put("error", "")
                        // The page is answered before the cache write and whatever the status;
                        // only 2xx responses are stored, stamped with the current time and
                        // including this xhrId.
                        sendCallback(result, webView)
                        if (response.isSuccessful) {
                            val currentTimeMillis = System.currentTimeMillis()
                            PhAjaxCache.saveValue(cacheKey, CacheValue(currentTimeMillis, result.toString()))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replays a cached result only when saved less than timeoutMillis ago, swapping in the current
     * xhrId; e.g. saved at 10,000, a failure at 10,600 (age 600) replays, one at 11,200 (age
     * 1,200) reports an error. An entry without a save time counts as missing.
     */
    private fun loadCacheOrFetch(cacheKey: String, result: JSONObject, webView: IWebView) {
        val cacheValue: CacheValue? = PhAjaxCache.loadValue(cacheKey)
        val currentTimeMillis = System.currentTimeMillis()
        cacheValue?.lastModified?.let {
            if (currentTimeMillis - it < timeoutMillis) {
                try {
                    val cachedResult = JSONObject(cacheValue?.data)
                    cachedResult.put("xhrId", result.getString("xhrId"))
                    sendCallback(cachedResult, webView)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    respondNetworkError(cacheKey, result, webView)
                }
                // Logged and returned even when the cached data failed to parse and an error was
                // sent instead.
                Logger.debugWithTag("PhAjaxPayloadRecorder", "Read cache success!!")
                return
            }
        }
        respondNetworkError(cacheKey, result, webView)
        Logger.debugWithTag("PhAjaxPayloadRecorder", "Read cache fail!!")
    }

    /**
     * put with a null value removes the key, so these lines strip status, text and headers,
     * leaving only xhrId and the error message; afterwards the entry is deleted if older than
     * timeoutMillis, so one aged exactly 1,000 ms is kept.
     */
    private fun respondNetworkError(cacheKey: String, result: JSONObject, webView: IWebView) {
        try {
            result.put("statusCode", null as String?)
            result.put("responseText", null as String?)
            result.put("responseHeaders", null as String?)
            result.put("error", "网络连接失败")
            sendCallback(result, webView)
             PhAjaxCache.removeIfExpired(cacheKey, PhAjaxCache.loadValue(cacheKey), timeoutMillis)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun sendCallback(result: JSONObject, webView: IWebView) {
        try {
            // The JSON is URL-encoded before being embedded as the argument of
            // window.hb_hitch_ajax_callback in a javascript: URL.
            val urlEncode = "javascript: window.hb_hitch_ajax_callback(${URLEncoder.encode(result.toString(), "UTF-8")});"
            Logger.debugWithTag("PhAjaxPayloadRecorder", "Response ajax $urlEncode")
            // A new main-looper Handler per call; CallbackRunnable then calls loadUrl on the UI
            // thread.
            Handler(Looper.getMainLooper()).post(CallbackRunnable(webView, urlEncode))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }
}

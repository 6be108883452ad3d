/*
 * Fires a page's pre-requests asynchronously and returns at once without waiting for answers.
 * Failed calls, non-2xx answers and malformed config are dropped with no report. A successful
 * answer is written to PreRequestResponseHolder and to PhAjaxCache from OkHttp's callback thread,
 * so it is present only if it arrives before the page looks for it.
 */
package com.cytavel.h5offline.prerequest

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.phWeb.prerequest.PreRequestResponseHolder
import com.cytavel.h5offline.ContextHolder
import com.cytavel.h5offline.HBOffline
import com.cytavel.h5offline.core.remote.service.PreRequestModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Starts a hybrid page's first requests (its pre-request config, a JSON list of
 * {url, method, header, body}) while the page is still loading; each answer is kept by URL and in
 * the ajax cache under the page's cache key (method + url + body) for the page's hooked ajax.
 */
object PreRequestManager {
    const val KEY_PRE_REQUEST_CONFIG = "KEY_PRE_REQUEST_CONFIG"

    @JvmStatic
    fun startPreRequest(arguments: Bundle?, context: Context?) {
        val config = arguments?.getString(KEY_PRE_REQUEST_CONFIG)
        if (config.isNullOrEmpty()) return
        // The context is set only when none is set yet.
        if (ContextHolder.getContext() == null && context != null) ContextHolder.setContext(context)
        // Malformed config or a JSON null both give an empty list, so nothing is sent.
        val models: List<PreRequestModel> = try {
            Gson().fromJson(config, object : TypeToken<List<PreRequestModel>>() {}.type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
        // The client from HBOffline is used when there is one; otherwise a new default client.
        val client = HBOffline.getHttpClient() ?: OkHttpClient()
        for (model in models) {
            val url = model.url ?: continue
            // Uppercasing makes "post" and "POST" one method here and in cacheKey.
            val method = (model.method ?: "GET").uppercase()
            val builder = Request.Builder().url(url)
            model.header?.let { header ->
                try {
                    // The header is a JSON object string such as {"token":"a"}; if it fails to
                    // parse, no headers are added and the request still goes out.
                    val json = JSONObject(header)
                    json.keys().forEach { key -> builder.header(key, json.optString(key)) }
                } catch (ignored: Exception) {
                }
            }
            if (method == "GET") builder.get() else {
                // Any method other than GET sends the body as application/json, an empty string
                // when absent.
                builder.method(method, RequestBody.create(MediaType.parse("application/json"), model.body ?: ""))
            }
            client.newCall(builder.build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {}

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        // The body is read before the status check; the early returns still close
                        // the response through use.
                        val text = it.body()?.string() ?: return
                        if (!it.isSuccessful) return
                        // This map is keyed by URL alone, so a later answer for the same URL
                        // replaces an earlier one.
                        PreRequestResponseHolder.getResponseMap()[url] = text
                        val result = JSONObject()
                        result.put("statusCode", it.code().toString())
                        result.put("responseText", text)
                        result.put("responseHeaders", it.headers().toString())
                        result.put("error", "")
                        // The save time goes in with the result, which mimics an XHR answer with
                        // status, text, headers and an empty error.
                        PhAjaxCache.saveValue(cacheKey(method, url, model.body),
                            CacheValue(System.currentTimeMillis(), result.toString()))
                    }
                }
            })
        }
    }

    @JvmStatic
    fun cacheKey(method: String, url: String, body: String?): String = method.uppercase() + " " + url + " " + (body ?: "")
}

package com.cytavel.magiccube.v2

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.LoadStyleParams
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.preload.IMetaData
import com.cytavel.magiccube.v2.preload.IPreloadStyleCallback
import com.cytavel.magiccube.v2.preload.WKRequest
import com.cytavel.magiccube.v2.preload.WKResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/** Loads card styles ahead of showing, and keeps each preloaded card's style url and data by scene and ids. */
object PreloadCardService {
    const val CODE_TIMEOUT = 408
    private val main = Handler(Looper.getMainLooper())
    private val metaData = ConcurrentHashMap<String, IMetaData>()

    private class MetaData(private val styleUrl: String?, private val data: Map<String, Any>?) : IMetaData {
        override fun getStyleUrl() = styleUrl
        override fun getDataMap() = data
        override fun isPreloaded() = true
    }

    private fun load(url: String, done: (Int, String) -> Unit) {
        StyleManager.addLoadListener(object : StyleManager.IOnLoadViewModelListener {
            override val loadParams = LoadStyleParams(url)
            override fun onLoadSuccess(url: String, styleModel: StyleModel) = done(0, "")
            override fun onLoadError(url: String, errorCode: Int, errorMessage: String) = done(errorCode, errorMessage)
        })
    }

    fun preload(urls: List<String>) = urls.forEach { load(it) { _, _ -> } }

    fun preload(url: String, callback: IPreloadStyleCallback) = load(url) { code, msg ->
        if (code == 0) callback.onSuccess(url) else callback.onFailed(code, msg)
    }

    /** [json]: one request object or an array of them, each with sceneName, qids, styleUrl, data. */
    fun preloadJson(json: String) {
        val parsed = JSON.parse(json)
        val objects = if (parsed is JSONObject) listOf(parsed) else (parsed as List<*>).map { it as JSONObject }
        preload(objects.map {
            @Suppress("UNCHECKED_CAST")
            WKRequest(it.getString("sceneName"), it.getJSONObject("qids") as Map<String, Any>?,
                it.getString("styleUrl"), it.getJSONObject("data") as Map<String, Any>?)
        }, null)
    }

    /** Answers once: with the card's metadata when its style is loaded, or a failure (also after [timeout] ms when > 0). */
    fun preload(request: WKRequest, timeout: Long, callback: (WKResponse<IMetaData?>) -> Unit) {
        val answered = AtomicBoolean(false)
        val answer = { response: WKResponse<IMetaData?> ->
            if (answered.compareAndSet(false, true)) callback(response)
        }
        if (timeout > 0) main.postDelayed({ answer(WKResponse(CODE_TIMEOUT, "timeout", null)) }, timeout)
        val url = request.styleUrl
        if (url.isNullOrEmpty()) {
            answer(WKResponse(-1, "styleUrl is empty", null))
            return
        }
        load(url) { code, msg ->
            if (code != 0) {
                answer(WKResponse(code, msg, null))
            } else {
                val meta = MetaData(url, request.data)
                metaData[key(request.sceneName, request.qids)] = meta
                answer(WKResponse(0, null, meta))
            }
        }
    }

    fun preload(requests: List<WKRequest>, callback: ((WKResponse<List<WKResponse<IMetaData?>>>) -> Unit)?) =
        preload(requests, 0, callback ?: {})

    /** Answers once all [requests] are answered, in their order; code 0 when all succeeded. */
    fun preload(requests: List<WKRequest>, timeout: Long, callback: (WKResponse<List<WKResponse<IMetaData?>>>) -> Unit) {
        val responses = arrayOfNulls<WKResponse<IMetaData?>>(requests.size)
        var left = requests.size
        val finish = {
            val list = responses.map { it!! }
            callback(WKResponse(if (list.all { it.isSuccess }) 0 else -1, null, list))
        }
        if (requests.isEmpty()) finish()
        requests.forEachIndexed { i, request ->
            preload(request, timeout) {
                synchronized(responses) {
                    responses[i] = it
                    left--
                    if (left == 0) finish()
                }
            }
        }
    }

    /** Keeps a card's metadata under its style url (as its scene). */
    fun addToCacheMap(meta: IMetaData) {
        meta.getStyleUrl()?.let { metaData[key(it, null)] = meta }
    }

    fun getMetaData(sceneName: String?, qids: Map<String, Any>?): IMetaData? = metaData[key(sceneName, qids)]

    /** The metadata of exactly these ids, else of any card preloaded for the scene. */
    fun findMetaData(sceneName: String?, qids: Map<String, Any>?): IMetaData? =
        getMetaData(sceneName, qids) ?: metaData.entries.firstOrNull { it.key.startsWith("$sceneName|") }?.value

    private fun key(sceneName: String?, qids: Map<String, Any>?) =
        "$sceneName|" + (qids ?: emptyMap()).toSortedMap().entries.joinToString("&")
}

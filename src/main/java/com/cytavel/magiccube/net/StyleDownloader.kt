/*
 * Each download clears any earlier cancel mark for its url and reads the text in a runAsync task.
 * It then posts to the main looper, which drops the answer if the url was cancelled in the
 * meantime. A thrown error and blank text both reach onDownloadError with the load error code.
 */
package com.cytavel.magiccube.net

import android.os.Handler
import android.os.Looper
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.utils.runAsync
import java.net.URL
import java.util.Collections

/**
 * Fetches style DSL text (http(s), file: or `asset:///path`) off the main thread and answers on it;
 * a cancelled url gets no answer.
 */
class StyleDownloader {
    private val main = Handler(Looper.getMainLooper())
    private val cancelled = Collections.synchronizedSet(HashSet<String>())

    interface StyleDownloadListener {
        fun onStyleDownloaded(url: String, styleStr: String)
        fun onDownloadError(url: String, code: Int)
    }

    fun fetch(url: String, listener: StyleDownloadListener) = download(url, listener)

    fun download(url: String, listener: StyleDownloadListener) {
        // Without this, a url that was cancelled and is then fetched again would have its new
        // answer swallowed.
        cancelled.remove(url)
        runAsync {
            val text = try {
                read(url)
            } catch (e: Exception) {
                null
            }
            main.post {
                // remove both tests the mark and clears it, so one cancel drops only one answer.
                if (cancelled.remove(url)) return@post
                if (text.isNullOrBlank()) listener.onDownloadError(url, DSLParser.ErrorCode.loadError)
                else listener.onStyleDownloaded(url, text)
            }
        }
    }

    private fun read(url: String): String = if (url.startsWith("asset:///")) {
        StyleManager.appContext!!.assets.open(url.removePrefix("asset:///")).use { String(it.readBytes()) }
    } else {
        URL(url).openStream().use { String(it.readBytes()) }
    }

    fun cancel(url: String) {
        cancelled.add(url)
    }
}

/*
 * The downloads start when the first listener is added. Later listeners join the same run without
 * restarting it. Each answer is counted as a success, which is parsed and cached first, or as a
 * failure. The listeners are told once the count reaches the number of urls.
 */
package com.cytavel.magiccube.net

import com.cytavel.magiccube.StyleManager

/** Fetches several styles into the cache and tells its listeners once all are done. */
class StylePrefetcher(private val urls: Array<String>, private val downloader: StyleDownloader) {
    interface PrefetchListener {
        fun onPrefetchFinished(succeeded: List<String>, failed: List<String>)
    }

    private val listeners = ArrayList<PrefetchListener>()
    private val succeeded = ArrayList<String>()
    private val failed = ArrayList<String>()

    fun addListener(listener: PrefetchListener) {
        listeners.add(listener)
        if (listeners.size == 1) start()
    }

    private fun start() {
        // With no urls no answer would ever come, so the report goes out at once with two empty
        // lists.
        if (urls.isEmpty()) finish()
        urls.forEach { url ->
            downloader.download(url, object : StyleDownloader.StyleDownloadListener {
                override fun onStyleDownloaded(url: String, styleStr: String) {
                    StyleManager.cacheStyle(StyleManager.parseStyleModel(url, styleStr), url)
                    succeeded.add(url)
                    finish()
                }

                override fun onDownloadError(url: String, code: Int) {
                    failed.add(url)
                    finish()
                }
            })
        }
    }

    private fun finish() {
        // With 3 urls, 2 successes plus 1 failure make 3, so every listener gets both lists.
        if (succeeded.size + failed.size == urls.size) listeners.forEach { it.onPrefetchFinished(succeeded, failed) }
    }
}

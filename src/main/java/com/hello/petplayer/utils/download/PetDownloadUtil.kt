/*
 * One shared instance keeps the current OkHttp call. download first cancels that call, then
 * enqueues a GET whose callback streams the body into savePath. The callback reports percent
 * progress and then success, or it deletes the file and reports failure. A failure is not reported
 * when its call was cancelled.
 */
package com.hello.petplayer.utils.download

import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Downloads one file at a time to a path, telling its listener the progress (0-100) and the saved
 * path; a new download or [cancel] drops the one under way. Listeners are called off the main thread.
 */
class PetDownloadUtil private constructor() {

    interface OnDownloadListener {
        fun onDownloadSuccess(filePath: String)

        fun onDownloading(progress: Int)

        fun onDownloadFailed()
    }

    private val client = OkHttpClient()
    private var call: Call? = null

    fun download(url: String, savePath: String, listener: OnDownloadListener) {
        cancel()
        // A malformed URL makes the builder throw, so failure is reported at once on the caller's
        // thread and no call is made.
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            listener.onDownloadFailed()
            return
        }
        call = client.newCall(request).also {
            it.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // cancel also ends a call in onFailure, and this check keeps a replaced or
                    // cancelled download silent.
                    if (!call.isCanceled) listener.onDownloadFailed()
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        val body = response.body()
                        // A non-2xx reply or a missing body is turned into an IOException, so it
                        // goes down the same path of deleting the file and reporting failure.
                        if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code()}")
                        val file = File(savePath)
                        file.parentFile?.mkdirs()
                        // contentLength is -1 when the server gives no length, and then no
                        // progress is reported.
                        val total = body.contentLength()
                        var read = 0L
                        body.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    output.write(buffer, 0, n)
                                    read += n
                                    // Progress is a whole percentage of the expected length: 4096
                                    // of 8192 bytes gives 50.
                                    if (total > 0) listener.onDownloading((read * 100 / total).toInt())
                                }
                            }
                        }
                        listener.onDownloadSuccess(file.absolutePath)
                    } catch (e: IOException) {
                        // A partly written file is removed, including one from a cancelled call,
                        // which still gets no failure callback.
                        File(savePath).delete()
                        if (!call.isCanceled) listener.onDownloadFailed()
                    } finally {
                        // The response is closed on every path, whether the download succeeded or
                        // failed.
                        response.close()
                    }
                }
            })
        }
    }

    fun cancel() {
        call?.cancel()
        call = null
    }

    companion object {
        private val INSTANCE = PetDownloadUtil()

        @JvmStatic
        fun getInstance(): PetDownloadUtil = INSTANCE
    }
}

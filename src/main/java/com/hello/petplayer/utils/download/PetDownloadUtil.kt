package com.hello.petplayer.utils.download

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/** Downloads a URL to a file path (replacing what is there), telling progress in percent; callbacks come on OkHttp's thread. */
class PetDownloadUtil private constructor() {

    interface OnDownloadListener {
        fun onDownloadSuccess(filePath: String)

        fun onDownloading(progress: Int)

        fun onDownloadFailed()
    }

    private val client = OkHttpClient()

    fun download(url: String, savePath: String, listener: OnDownloadListener) {
        client.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = listener.onDownloadFailed()

            override fun onResponse(call: Call, response: Response) {
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    response.close()
                    listener.onDownloadFailed()
                    return
                }
                val file = File(savePath)
                try {
                    file.parentFile?.mkdirs()
                    val total = body.contentLength()
                    var done = 0L
                    body.byteStream().use { input ->
                        file.outputStream().use { out ->
                            val buf = ByteArray(8192)
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                done += n
                                if (total > 0) listener.onDownloading((done * 100 / total).toInt())
                            }
                        }
                    }
                } catch (e: IOException) {
                    file.delete()
                    listener.onDownloadFailed()
                    return
                }
                listener.onDownloadSuccess(file.absolutePath)
            }
        })
    }

    companion object {
        private val sInstance by lazy { PetDownloadUtil() }

        @JvmStatic
        fun getInstance(): PetDownloadUtil = sInstance
    }
}

package com.cytavel.ads.download

import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.AdsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Background jobs of the ads (WorkManager) and the download of creatives into the ads folder. */
object HBDownloadManager {

    /** Runs the worker once with [data] as its input. */
    fun startWorker(data: Data, workerClass: Class<out ListenableWorker>) {
        val request = OneTimeWorkRequest.Builder(workerClass).setInputData(data).build()
        workManager().enqueue(request)
    }

    private fun workManager(): WorkManager = try {
        WorkManager.getInstance(AdsUtil.app)
    } catch (e: IllegalStateException) {
        // The host does not start WorkManager on its own: it starts here, in the app's main process.
        WorkManager.initialize(AdsUtil.app, Configuration.Builder().setDefaultProcessName(AdsUtil.app.packageName).build())
        WorkManager.getInstance(AdsUtil.app)
    }

    /** Downloads [url] into the ads folder as [fileName]; true when the whole file arrived. */
    suspend fun downloadFile(url: String, fileName: String): Boolean = withContext(Dispatchers.IO) {
        val target = File(Setting.PATH, fileName)
        val part = File(Setting.PATH, "$fileName.part")
        try {
            val client = (AdsUtil.adsConfig as? HBAdsConfig)?.getOKClient() ?: OkHttpClient()
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) return@withContext false
                part.outputStream().use { out -> body.byteStream().copyTo(out) }
            }
            part.renameTo(target)
        } catch (e: Exception) {
            logd("素材下载失败 $url: $e")
            part.delete()
            false
        }
    }
}

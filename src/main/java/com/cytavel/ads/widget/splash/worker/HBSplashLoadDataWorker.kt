/*
 * Preloads one splash ad unit in the background and caches its media files on disk. The unit id
 * comes from the work input. The worker blocks on a network ad request, then records in a
 * preference whether the response held an entry for that unit. It then deletes cached files in
 * Setting.PATH that the current creatives no longer use and downloads the ones still missing.
 */
package com.cytavel.ads.widget.splash.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import java.io.File
import kotlinx.coroutines.runBlocking

class HBSplashLoadDataWorker(var context: Context, params: WorkerParameters) : Worker(context, params) {

  private val TAG = "HBSplashLoadDataWorker"

  private val coroutineSupport: CoroutineSupport by lazy {
    CoroutineSupport()
  }

  override fun doWork(): Result {
    // Without an ad unit id there is nothing to request, so the work fails at once.
    val adUnitId =
      inputData.getString("adUnitId") ?: return Result.failure()
    val success = requestAndDownload(adUnitId)
    return if (success) Result.success() else Result.failure()
  }

  /**
   * Blocks the worker thread until the request and downloads finish. It returns true whenever the
   * request succeeds, whatever the download results.
   */
  private fun requestAndDownload(adUnitId: String): Boolean = runBlocking(coroutineSupport.coroutineContext) {

      logd(message = "请求开屏广告接口")
      // The request map pairs this unit with a preload flag, and the same id is passed as params.
      val hashMapOf = hashMapOf<String, Any>("preload" to true)
      val adsReq = mapOf(adUnitId to hashMapOf)
      // 仅获取该广告
      val loadAds = AdsRepository.loadAds(Tactics.ReadNet, true, ads = adsReq, sort = null, params = arrayOf(adUnitId))
      if (loadAds == null) {
        return@runBlocking false
      } else {
        if (loadAds.isSuccess) {
          val firstOrNull = loadAds.data?.adm?.firstOrNull { it.impid == adUnitId }
          // The key is the unit id plus HASADV_TAG, e.g. "splash1_hasAdvert". The assignment
          // stores true only when an entry's impid matches the unit id.
          var cache: Boolean by Preference<Boolean>(adUnitId + HASADV_TAG, false)
          cache = firstOrNull != null
          // This also runs when no entry matched. A null bean gives an empty list, which deletes
          // every file in Setting.PATH.
          startDownWorker(firstOrNull)
          return@runBlocking true
        } else {
          logd("开屏广告接口失败：errorCode:${loadAds.code}---message:${loadAds.msg}")
          return@runBlocking false
        }
      }
  }

  private suspend fun startDownWorker(adSourcesBean: HBAdSourcesBean?) {
    val clearDeprecatedAndExistedFile = clearDeprecatedAndExistedFile(adSourcesBean)
    if (clearDeprecatedAndExistedFile.isNullOrEmpty()) {
      logd("暂无需要下载的素材")
      return
    }
    for (url in clearDeprecatedAndExistedFile) {
      HBDownloadManager.downloadFile(url, kotlin.math.abs(url.hashCode()).toString())
    }
  }

  /**
   * 清除过期文件，并对比获取当前需要下载的列表
   */
  private fun clearDeprecatedAndExistedFile(adSourcesBean: HBAdSourcesBean?): List<String>? {
    // If a non-third-party creative has neither an image nor a video url, the whole function
    // returns null. Nothing is then deleted or downloaded.
    val list = adSourcesBean?.creative?.flatMap {
      // 第三方广告无需下载素材
      if (it.withThirdPartner()) {
        return@flatMap arrayListOf<String>()
      }
      val realUrl: String =
        it.modeSegment?.image?.url ?: it.modeSegment?.video?.videoUrl ?: return null
      val bottomUrl = it.ext?.openScreenConfig?.buttonImageUrl
      if (bottomUrl != null && !TextUtils.isEmpty(bottomUrl)) {
        return@flatMap arrayListOf(realUrl, bottomUrl)
      } else {
        return@flatMap arrayListOf(realUrl)
      }
    } ?: ArrayList()
    val path = Setting.PATH ?: return list
    val existFiles = File(path).list() ?: return list

    // Each file is named by the absolute value of its url's hashCode, the same name passed to
    // downloadFile.
    val flatMap = list.flatMap {
      arrayListOf(kotlin.math.abs(it.hashCode()).toString())
    }
    // 已下载过的文件差集
    val subtract = existFiles.subtract(flatMap)
    subtract.forEach {
      logd("删除过期文件文件 $it")
      File(path, it).delete()
    }
    return list.filterNot { existFiles.contains(kotlin.math.abs(it.hashCode()).toString()) }
  }

  companion object {
    val HASADV_TAG = "_hasAdvert"
  }

}

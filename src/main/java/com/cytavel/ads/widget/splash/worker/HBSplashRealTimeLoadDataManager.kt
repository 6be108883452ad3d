/*
 * Downloads the media of one splash creative while the splash is showing. It builds a list of the
 * creative's image or video url and button image url that are not yet on disk. It downloads them
 * one after another and appends a timed success or failure event to HBAdSplashManager.
 */
package com.cytavel.ads.widget.splash.worker

import android.text.TextUtils
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import java.io.File

class HBSplashRealTimeLoadDataManager {

  suspend fun downloadFirstAds(creative: HBAdCreativeBean) {
    val clearDeprecatedAndExistedFile = getDownloadList(creative)
    // A null list comes from a creative with no media url. An empty list comes from a third-party
    // creative or from all files being already cached.
    if (clearDeprecatedAndExistedFile.isNullOrEmpty()) {
      logd("暂无需要下载的素材")
      return
    }
    downloadAdsFile(clearDeprecatedAndExistedFile)
  }

  /**
   * 开屏阶段在线下载第一帧资源
   * @param filterNot 需要下载的资源地址列表
   */
  private suspend fun downloadAdsFile(
    filterNot: List<String>
  ) {
    var result = false
    // The reported status depends only on successCount, not on the last result.
    var successCount = 0
    val currentTimeMillis = System.currentTimeMillis()
    HBAdSplashManager.appendSplashInfoEvent(strEnd = "下载开屏第一帧资源")
    for (url in filterNot) {
      result =
        HBDownloadManager.downloadFile(url, kotlin.math.abs(url.hashCode()).toString())
      if (result) {
        successCount++
      }
    }
    // Any failed url, e.g. 1 success out of 2, reports failure. Both messages carry the elapsed
    // milliseconds.
    if (successCount == filterNot.size) {
      HBAdSplashManager.appendSplashInfoEvent(strEnd = "资源下载成功：${System.currentTimeMillis() - currentTimeMillis}")
    } else {
      HBAdSplashManager.appendSplashInfoEvent(strEnd = "资源下载失败: ${System.currentTimeMillis() - currentTimeMillis}")
    }
  }

  /**
   * 获取该开屏素材中尚未下载的文件地址列表
   */
  private fun getDownloadList(creative: HBAdCreativeBean): List<String>? {
    // This builds the same url list as the worker but deletes no cached files.
    val list = creative.let {
      // 第三方广告无需下载素材
      if (it.withThirdPartner()) {
        return@let arrayListOf<String>()
      }
      val realUrl: String =
        it.modeSegment?.image?.url ?: it.modeSegment?.video?.videoUrl ?: return null
      val bottomUrl = it.ext?.openScreenConfig?.buttonImageUrl
      if (bottomUrl != null && !TextUtils.isEmpty(bottomUrl)) {
        return@let arrayListOf(realUrl, bottomUrl)
      } else {
        return@let arrayListOf(realUrl)
      }
    }
    val path = Setting.PATH ?: return list
    val existFiles = File(path).list() ?: return list

    // A url is skipped when a file named by its absolute hashCode already exists in Setting.PATH.
    return list.filterNot { existFiles.contains(kotlin.math.abs(it.hashCode()).toString()) }
  }
}

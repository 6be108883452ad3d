/*
 * IntentService that pre-caches the first 200 KB of each video URL passed in its intent into the
 * shared SimpleCache. onHandleIntent builds the data sources and hands the URL list to
 * preCacheVideos. That method takes one URL and launches an IO coroutine on PetGlobalScope, which
 * caches that URL and then recurses. The result is one URL at a time, in list order, until the
 * list is empty. Work runs outside the service's own thread, so onHandleIntent returns before
 * caching completes.
 */
package com.hello.petplayer.manager

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.hello.pet.support.scope.PetGlobalScope
import com.hello.petplayer.impl.PetVideoCacheInstance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VideoPreLoadingService :
  IntentService(VideoPreLoadingService::class.java.simpleName) {

  /**
   * The list read from the intent; preCacheVideos consumes it by removing entries as it goes.
   */
  private var videoUrlList: ArrayList<String>? = null
  private lateinit var currentContext: Context

  private lateinit var httpDataSourceFactory: HttpDataSource.Factory
  private lateinit var dataSourceFactory: DefaultDataSourceFactory
  private lateinit var cacheDataSourceFactory: CacheDataSource

  /**
   * Kept across intents; once set, later intents reuse it instead of asking PetVideoCacheInstance
   * again.
   */
  private var simpleCache: SimpleCache? = null
  /**
   * Holds only the most recently launched step of the chain, since each step stores its successor
   * here.
   */
  private var preloadJob: Job? = null


  companion object {
    const val EXTRA_VIDEO_URL_LIST = "video_url_list"
  }

  private val logTag = "VideoPreLoadingService"

  override fun onHandleIntent(intent: Intent?) {
    currentContext = applicationContext
    httpDataSourceFactory =
      DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
    dataSourceFactory = DefaultDataSourceFactory(this, httpDataSourceFactory)
    // With no cache available the service stops itself and nothing is downloaded.
    simpleCache = (simpleCache ?: PetVideoCacheInstance.simpleCache)
    if (simpleCache == null) {
      stopSelf()
    } else {
      cacheDataSourceFactory =
        CacheDataSource.Factory()
          .setCache(simpleCache!!)
          .setUpstreamDataSourceFactory(httpDataSourceFactory)
          .createDataSource()
      intent?.apply {
        // Missing extras or key yield null, and an empty list is skipped, so no work is started in
        // either case.
        videoUrlList = extras?.getStringArrayList(EXTRA_VIDEO_URL_LIST)
        videoUrlList?.takeIf { it.isNotEmpty() }?.apply {
          preCacheVideos(videoUrlList!!)
        }
      }
    }
  }

  private fun preCacheVideos(urls: ArrayList<String>) {
    val url: String? = if (urls.isNotEmpty()) {
      // Returns the first URL while removing it, e.g. ["a","b"] gives "a" and leaves ["b"] for the
      // next step.
      urls[0].apply { urls.removeAt(0) }
    } else {
      // An empty list ends the chain here.
      stopSelf()
      null
    }
    // A blank entry launches nothing, so the chain stops and later URLs are not cached.
    if (!url.isNullOrBlank()) {
      val videoUri = Uri.parse(url)
      // only the first 200 KB of each video is cached
      val dataSpec = DataSpec(videoUri, 0, 204800L)
      val listener = CacheWriter.ProgressListener { requestLength, bytesCached, newBytesCached ->
        onCacheProgress(this@VideoPreLoadingService, videoUri, requestLength, bytesCached, newBytesCached)
      }
      preloadJob = PetGlobalScope.launch(Dispatchers.IO) {
        // cacheSpec blocks until this URL is cached or fails, so the next URL starts only
        // afterwards.
        cacheSpec(dataSpec, listener)
        preCacheVideos(urls)
      }
    }
  }

  private fun onCacheProgress(service: VideoPreLoadingService, uri: Uri, requestLength: Long, bytesCached: Long, newBytesCached: Long) {
    // requestLength is the DataSpec length, so 203000 of 204800 bytes gives about 99.12 and is
    // logged; only near-complete progress is logged.
    val downloadPercentage = (bytesCached * 100.0
      / requestLength)
    if (downloadPercentage > 99) {
      Log.d(service.logTag, "downloadPercentage $downloadPercentage videoUri: $uri")
    }
  }

  /**
   * simpleCache is non-null here because preCacheVideos runs only after that check. Any error is
   * printed and swallowed so the chain moves on to the next URL.
   */
  private fun cacheSpec(dataSpec: DataSpec, progressListener: CacheWriter.ProgressListener) {
    try {
      CacheWriter(
        CacheDataSource.Factory()
          .setCache(simpleCache!!)
          .setUpstreamDataSourceFactory(httpDataSourceFactory)
          .createDataSource(),
        dataSpec, null, progressListener
      ).cache()
    } catch (e: Throwable) {
      e.printStackTrace()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Cancels only the job currently stored in preloadJob.
    preloadJob?.cancel()
  }
}

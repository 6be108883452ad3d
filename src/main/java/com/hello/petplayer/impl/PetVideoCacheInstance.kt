/*
 * Owns one process-wide ExoPlayer disk cache for short videos and the CacheDataSource factory
 * built on it. buildDataSourceFactory checks free space and then creates the cache directory, the
 * SimpleCache and the factory once; later calls reuse them. getCacheState and removeCachedUrl
 * build their cache keys through that same factory, so until it exists they report 0 or return
 * early. deleteCacheDir releases the cache and clears the factory, so the next build call
 * recreates everything. startPreload hands a URL list to VideoPreLoadingService, and a URL-keyed
 * map holds per-video cache event listeners.
 */
package com.hello.petplayer.impl

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.ContentMetadata
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.hello.petplayer.LogUtils
import com.hello.petplayer.manager.VideoPreLoadingService
import com.hello.petplayer.ubt.PetVideoUbt
import com.hello.petplayer.utils.PetCacheUtils
import com.cytavel.publicbundle.logger.Logger
import java.io.File

object PetVideoCacheInstance {

    const val logTagTrack = "直播埋点"//埋点
    const val logTagCache = "短视频缓存"//缓存

    /**
     * 缓存
     */
    var simpleCache: SimpleCache? = null
        /**
         * Readable from outside but set only here: buildDataSourceFactory assigns it and
         * deleteCacheDir clears it.
         */
        private set

    /**
     * 缓存工厂
     */
    private var cacheFactory: CacheDataSource.Factory? = null

    /**
     * 数据库提供者
     */
    private var databaseProvider: DatabaseProvider? = null

    /**
     * 缓存目录
     */
    private var cacheDir: File? = null

    /**
     *缓存监听
     */
    private var cacheEventListener: CacheDataSource.EventListener? = null

    /**
     * Holds one listener per video URL. Adding again for the same URL replaces the earlier
     * listener, and removing a URL that is absent does nothing.
     */
    private val eventListeners = HashMap<String, CacheDataSource.EventListener>()

    fun addEventListener(
        videoUrl: String,
        eventListener: CacheDataSource.EventListener
    ) {
        eventListeners[videoUrl] = eventListener
    }

    fun removeEventListener(videoUrl: String) {
        eventListeners.remove(videoUrl)
    }


    fun deleteCacheDir() {
        // Runs only after a successful build has set both cacheDir and databaseProvider; otherwise
        // nothing is released or deleted.
        if (cacheDir != null && cacheDir!!.exists() && databaseProvider != null) {
            LogUtils.log("deleteCache删除视频缓存")
            // The cache is released before SimpleCache.delete because a folder can be held by only
            // one SimpleCache instance. Nulling cacheFactory makes buildDataSourceFactory build a
            // fresh cache and factory on its next call. cacheDir and databaseProvider keep their
            // values.
            simpleCache?.release()
            simpleCache = null
            cacheFactory = null
            SimpleCache.delete(cacheDir!!, databaseProvider)
        }
    }

    /**
     * 删除指定短视频的缓存
     * */
    fun removeCachedUrl(url: String?) {
        // Does nothing for a null or empty URL, or before the factory exists, since no cache key
        // can be derived yet.
        if (TextUtils.isEmpty(url) || cacheFactory == null) return
        Logger.debugWithTag("街猫视频", "url：" + url + "--" + "缓存状态--" + getCacheState(url))
        val uri = Uri.parse(url)
        val dataSpec = DataSpec(uri)
        // The key comes from the factory's cacheKeyFactory, the same derivation used when playback
        // writes data, so it names the entries stored for this URL.
        val cacheKey = cacheFactory!!.cacheKeyFactory.buildCacheKey(dataSpec)
        if (simpleCache != null) {
            simpleCache!!.removeResource(cacheKey)
        }
        Logger.debugWithTag("街猫视频", "url：" + url + "--" + "删除后缓存状态--" + getCacheState(url))
    }


    /**
     * 获取cacheFactory
     */
    fun buildDataSourceFactory(
        ctx: Context, factory: DataSource.Factory, info: PetVideoUbt.VideoInfo?
    ): DataSource.Factory? {
        // Built once: later calls return the stored factory and ignore the ctx and upstream
        // factory passed in. Every early return leaves cacheFactory null, so the next call runs
        // the checks again.
        if (cacheFactory == null) {
            //剩余空间
            val spaceStr = PetCacheUtils.getFreeSpace()
            Logger.debugWithTag(logTagTrack, "获取剩余空间大小--$spaceStr")
            if (TextUtils.isEmpty(spaceStr)) {
                PetVideoUbt.reportError(info, "100002", "空间不足")
                return null
            }
            // spaceStr must parse as an integer, because toInt throws otherwise; any value below
            // 3072 stops the build and reports code 100002.
            if (spaceStr.toInt() < 3072) {
                PetVideoUbt.reportError(info, "100002", "空间不足")
                return null
            }
            try {
                // A failed mkdir does not throw here. The existence check below catches it,
                // reports code 100001 with status 0 and returns null.
                cacheDir = File(ctx.externalCacheDir, "pet_videos")
                if (!cacheDir!!.exists()) {
                    cacheDir?.mkdir()
                }
            } catch (ex: Exception) {
                //创建文件缓存目录异常
                Logger.debugWithTag(logTagTrack, "----" + ex.message)
            }
            if (cacheDir == null || !cacheDir!!.exists()) {//文件缓存目录不存在
                info?.errorCode = "100001"
                info?.errorMsg = "文件缓存目录创建失败"
                info?.status = 0
                PetVideoUbt.report(info)
                return null
            }

            // The cache opened next uses an LRU evictor capped at 1024*1024*1024 = 1,073,741,824
            // bytes (1 GiB); once that is exceeded, the least recently used spans are evicted.
            Logger.debugWithTag(logTagTrack, "缓存目录---" + cacheDir?.absolutePath)

            //DatabaseProvider接口的默认实现。
            databaseProvider = StandaloneDatabaseProvider(ctx)
            //设置缓存大小
            simpleCache = SimpleCache(
                cacheDir!!,
                LeastRecentlyUsedCacheEvictor(1024L * 1024 * 1024),
                databaseProvider!!
            )
            //缓存监听
            if (cacheEventListener == null) {
                // Created only on the first build and kept across deleteCacheDir, so every rebuilt
                // factory reuses this same logging listener.
                cacheEventListener = object : CacheDataSource.EventListener {
                    override fun onCachedBytesRead(cacheSizeBytes: Long, cachedBytesRead: Long) {
                        Logger.debugWithTag(
                            logTagCache,
                            "缓存大小:" + cacheSizeBytes + ",读取的缓存字节数:" + cachedBytesRead
                        )
                    }

                    override fun onCacheIgnored(reason: Int) {
                        Logger.debugWithTag(logTagCache, "忽略 缓存---$reason")
                    }
                }
            }

            // Cache hits are read from files through FileDataSource. Misses go to the upstream
            // factory and are written into the cache through CacheDataSink.
            // FLAG_IGNORE_CACHE_ON_ERROR makes a request bypass the cache for its remaining data
            // after a cache read error.
            cacheFactory = CacheDataSource.Factory()
                .setCache(simpleCache!!)//缓存数据源
                .setCacheWriteDataSinkFactory(
                    CacheDataSink.Factory().setCache(
                        simpleCache!!
                    )
                )
                .setCacheReadDataSourceFactory(FileDataSource.Factory())
                .setUpstreamDataSourceFactory(factory) //上游数据源
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                .setEventListener(cacheEventListener)
        }
        return cacheFactory
    }

    /**
     * 获取当前url的缓存状态：0 无缓存，1 全部缓存，2 部分缓存
     */
    fun getCacheState(url: String?): Int {
        // Before the factory and cache exist no key can be built, so every URL counts as uncached.
        if (cacheFactory == null || simpleCache == null || TextUtils.isEmpty(url)) {
            Logger.debugWithTag(logTagCache, "---url--" + url + "--无缓存")
            return 0
        }
        val uri = Uri.parse(url)
        val dataSpec = DataSpec(uri)
        val cacheKey = cacheFactory!!.cacheKeyFactory.buildCacheKey(dataSpec)
        val contentMetadata = simpleCache!!.getContentMetadata(cacheKey)
        val contentLength = ContentMetadata.getContentLength(contentMetadata)
        // A negative length means no content length was ever recorded for this key, so the cached
        // share cannot be measured and the state is 0.
        if (contentLength < 0) {
            Logger.debugWithTag(logTagCache, "---url--" + url + "--无缓存")
            return 0
        } else {
            val cachedBytes =
                simpleCache!!.getCachedBytes(cacheKey, 0, contentLength)
            // Example: with contentLength 1000, 1000 cached bytes gives 1, 400 gives 2, and 0
            // gives 0.
            if (contentLength == cachedBytes) {
                Logger.debugWithTag(logTagCache, "---url--" + url + "--全部缓存")
                return 1
            } else if (cachedBytes <= 0) {
                Logger.debugWithTag(logTagCache, "---url--" + url + "--无缓存")
                return 0
            } else {
                Logger.debugWithTag(
                    logTagCache,
                    "---url--" + url + "- 部分缓存--总数:" + contentLength + "---缓存片：" + cachedBytes
                )
                return 2
            }
        }
    }

    fun startPreload(context: Context?, urlList: java.util.ArrayList<String>) {
        // A null context returns without starting anything; otherwise the list travels to
        // VideoPreLoadingService as the "video_url_list" extra.
        context ?: return
        val intent = Intent(context, VideoPreLoadingService::class.java)
        intent.putStringArrayListExtra("video_url_list", urlList)
        context?.apply {
            startService(intent)
        }
    }

}

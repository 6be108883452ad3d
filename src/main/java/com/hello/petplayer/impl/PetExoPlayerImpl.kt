package com.hello.petplayer.impl

import android.content.Context
import android.net.Uri
import android.view.Surface
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import com.hello.petplayer.LogUtils
import com.hello.petplayer.PlayerParams
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.net.HttpEventListener
import com.hello.petplayer.player.ext.OkHttpDataSource
import com.hello.petplayer.ubt.PetVideoUbt
import com.cytavel.publicbundle.logger.Logger
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

/**
 * 基于 ExoPlayer 的播放器实现
 */
class PetExoPlayerImpl(context: Context, params: PlayerParams) : PlayerImpl(context, params) {

    private val appContext: Context = context.applicationContext
    private var params2: PlayerParams? = null
    private val player: ExoPlayer
    private var playbackState = STATE_IDLE
    private var prepared = false
    private var looping = false
    private var useOkHttp = false
    private val playerListeners = mutableSetOf<Player.Listener>()
    private val qoeListeners = mutableSetOf<PetVideoQoEListener>()

    private var cacheEnabled = true
    private var cacheAllowed = false
    private var mediaSourceFactory: DefaultMediaSourceFactory? = null
    private var loadControl: LoadControl? = null

    companion object {
        private const val STATE_IDLE = 0
        private const val STATE_PREPARING = 1
        private const val STATE_PREPARED = 2
    }

    /**
     * applyParams must run first, because the cache branch below reads the flags it copies.
     */
    init {
        applyParams(params)
        params2 = params
        val playerBuilder = ExoPlayer.Builder(context)

        //缓存能力
        if (cacheEnabled && cacheAllowed) {
            try {
                val baseFactory: DataSource.Factory = if (useOkHttp) {
                    Logger.debugWithTag("短视频埋点", "使用缓存的播放okhttp---")
                    createOkHttpDataSourceFactory()
                } else {
                    Logger.debugWithTag("短视频埋点", "使用缓存的播放不用okhttp---")
                    DefaultHttpDataSource.Factory()
                }
                val cachedFactory = PetVideoCacheInstance
                    .buildDataSourceFactory(context, baseFactory, videoInfo)
                // When the cache factory is null, this falls back to a plain HTTP source even if
                // OkHttp was chosen.
                val finalFactory = cachedFactory ?: DefaultHttpDataSource.Factory()
                mediaSourceFactory = DefaultMediaSourceFactory(finalFactory)
                playerBuilder.setMediaSourceFactory(mediaSourceFactory!!)
                Logger.debugWithTag("短视频埋点", "使用缓存的播放---")
            } catch (e: Exception) {
                val error = "缓存能力初始化错误--" + e.message
                PetVideoUbt.reportError(videoInfo, "100000", error)
            }
        } else {
            Logger.debugWithTag("短视频埋点", "不使用缓存的播放---")
        }


        //开启兜底
        if (params2?.enableDecoderFallback == true) {
            playerBuilder.setRenderersFactory(
                DefaultRenderersFactory(context)
                    .setEnableDecoderFallback(true)
            )
        }
        // loadControl is always null during init, so the buffer durations from params are always
        // applied.
        if (loadControl == null) {
            val loadControlBuilder = DefaultLoadControl.Builder()
            val minBufferMs = params2?.minBufferMs ?: 50000
            val maxBufferMs = params2?.maxBufferMs ?: 50000
            val bufferForPlaybackMs = params2?.bufferForPlaybackMs ?: 2500
            val backRebufferForPlaybackMs = params2?.bufferForPlaybackAfterRebufferMs ?: 5000
            loadControl = loadControlBuilder
                .setBufferDurationsMs(
                    minBufferMs,
                    maxBufferMs,
                    bufferForPlaybackMs,
                    backRebufferForPlaybackMs
                )
                .build()
            playerBuilder.setLoadControl(loadControl!!)
        }
        player = playerBuilder.build()
    }


    /**
     * 使用okhttp的动态数据源接口
     * 带连接池保活的okhttp
     */
    private fun createOkHttpDataSourceFactory(): DataSource.Factory {
        Util.getUserAgent(appContext, "PetPlayerSDK")
        val okhttpBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
        okhttpBuilder.eventListenerFactory(HttpEventListener.FACTORY)
        // Each player builds its own client, whose pool keeps up to 5 idle connections alive for 2
        // minutes.
        okhttpBuilder.connectionPool(ConnectionPool(5, 2, TimeUnit.MINUTES))
        val okHttpClient: OkHttpClient = okhttpBuilder.build()
        return OkHttpDataSource.Factory(okHttpClient) // 使用ok http
    }

    private fun applyParams(params: PlayerParams?) {
        if (params == null) return
        useOkHttp = params.useOkHttp
        cacheEnabled = params.cacheEnabled
        cacheAllowed = params.cacheAllowed
        videoInfo = params.videoInfo
    }


    /**
     * Returns the underlying ExoPlayer.
     */
    override fun getPlayer(): ExoPlayer {
        return player
    }

    /**
     * Sets whether playback should proceed when [.getPlaybackState] == `STATE_READY`.
     */
    override fun setPlayWhenReady(playWhenReady: Boolean) {
        super.setPlayWhenReady(playWhenReady)
        player.playWhenReady = playWhenReady
    }

    override fun setVolume(volume: Float) {
        // Only the volume changes, so a speed set through setSpeed is kept.
        player.volume = volume
    }

    /**
     * Sets the data source (file-path or http/rtsp URL) to use.
     *
     * @param path the path of the file, or the http/rtsp URL of the stream you want to play
     */
    override fun setDataSource(path: String) {
        super.setDataSource(path)
        val mediaItem = MediaItem.Builder()
            .setUri(path)
            .build()

        // 设置播放源
        player.setMediaItem(mediaItem)
    }

    /**
     * Sets the data source as a content Uri.
     *
     * @param context the Context to use when resolving the Uri
     * @param uri     the content URI to play
     */
    override fun setDataSource(context: Context, uri: Uri) {
        super.setDataSource(context, uri)

        val mediaItem = MediaItem.Builder()
            .setUri(uri)
            .build()

        // 设置播放源
        player.setMediaItem(mediaItem)
    }

    /**
     * Sets the data source to use.
     *
     * @param context the Context to use when resolving the Uri
     * @param uri     the URI in question.
     * @param headers the headers for the URI.
     */
    override fun setDataSourceWithHeaders(context: Context, uri: Uri, headers: Map<String, String>) {
        super.setDataSourceWithHeaders(context, uri, headers)
        val mediaItem = MediaItem.Builder()
            .setUri(uri)
            .build()

        // 设置播放源，请求头随数据源一起发出
        val httpFactory = DefaultHttpDataSource.Factory().setDefaultRequestProperties(headers)
        player.setMediaSource(DefaultMediaSourceFactory(DefaultDataSource.Factory(context, httpFactory)).createMediaSource(mediaItem))
    }

    /**
     * Sets the [Surface] to present video to.
     *
     * @param surface The surface.
     */
    override fun setSurface(surface: Surface?) {
        // Passing null detaches the current surface.
        player.setVideoSurface(surface)
    }


    /**
     * Prepares the player for playback, asynchronously.
     *
     *
     * After setting the datasource and surface, you need to call prepare().
     */
    override fun prepare() {
        super.prepare()
        // The prepared flag keeps the internal listeners from being attached twice when prepare is
        // called again.
        if (!prepared) {
            attachInternalListeners()
            prepared = true
        }
        // params2 is set in init, so the true fallback only applies if it were null.
        player.playWhenReady = params2?.autoPlay ?: true
        playbackState = STATE_PREPARING
        videoInfo?.apply {
            // Every prepare restarts the prepare timing. prepareCostTime is reset to 0, which lets
            // the preload branch in the listener measure it again.
            this.prepareStartTime = System.currentTimeMillis() // 开始prepare时才算
            this.prepareCostTime = 0
            // The play start time is set here only for auto-play and only if it is still unset, so
            // an earlier start() time is kept.
            if (params2?.autoPlay == true && this.playStartTime <= 0) {
                this.playStartTime = System.currentTimeMillis() // 自动播放场景下，提前设置播放开始时间
            }
        }
        player.prepare()
    }

    /**
     * Starts or resumes playback.
     */
    override fun start() {
        // start() always overwrites both timestamps, so cost times measured at READY count from
        // this call.
        videoInfo?.playStartTime = System.currentTimeMillis()
        videoInfo?.prepareStartTime = System.currentTimeMillis()
        player.play()
        super.start()
    }

    /**
     * Pauses.
     *
     *
     * Call start() to resume.
     */
    override fun pause() {
        player.pause()
        super.pause()
    }

    override fun setSpeed(speed: Float) {
        player.playbackParameters = PlaybackParameters(speed)
    }

    /**
     * Stops playback.
     */
    override fun stop() {
        player.stop()
        super.stop()
    }

    /**
     * Resets media player to the idle state.
     */
    override fun reset() {
        player.stop()
        super.reset()
    }

    override fun release() {
        // Listeners are detached before the player is released. Both sets are cleared, including
        // listeners added from outside.
        removeInternalListeners()
        player.release()
        super.release()
        Logger.debugWithTag("内存泄漏", "url---" + path + "---当前对象释放--" + qoeListeners.size + "--" + playerListeners.size)
    }

    /**
     * Gets the current playback position.
     *
     * @return the current position in milliseconds
     */
    override fun getCurrentPosition(): Long {
        return player.currentPosition
    }

    /**
     * Gets the duration of the file.
     *
     * @return the duration in milliseconds
     */
    override fun getDuration(): Long {
        // ExoPlayer returns C.TIME_UNSET while the duration is unknown.
        return player.duration
    }

    /**
     * Checks whether the MediaPlayer is playing.
     *
     * @return true if currently playing, false otherwise
     */
    override fun isPlaying(): Boolean {
        return player.isPlaying
    }

    /**
     * Seeks to specified time position.
     *
     * @param msec the offset in milliseconds from the start to seek to
     */
    override fun seekTo(msec: Long) {
        player.seekTo(msec)
        super.seekTo(msec)
    }

    /**
     * Checks whether MediaPlayer is currently looping or not.
     *
     * @return true if the MediaPlayer is currently looping, false otherwise
     */
    override fun isLooping(): Boolean {
        return looping
    }

    /**
     * Sets whether this player should loop indefinitely or not.
     *
     * @param looping true if the MediaPlayer should keep playing at end of playback.
     */
    override fun setLooping(looping: Boolean) {
        if (looping) {

            // The repeat mode is written only on the off-to-on change. Turning looping off always
            // writes REPEAT_MODE_OFF.
            if (!this.looping) {
                player.repeatMode = Player.REPEAT_MODE_ONE
            }

            this.looping = true

        } else {
            player.repeatMode = Player.REPEAT_MODE_OFF
            this.looping = false
        }
    }

    /**
     * Registers a callback to be invoked when the player's state has changed.
     *
     * @param listener a callback to be invoked.
     */
    override fun addListener(listener: PetPlayListener) {
        // The set stops the same listener from being registered with ExoPlayer twice.
        if (!playerListeners.contains(listener)) {
            playerListeners.add(listener)
            player.addListener(listener)
        }
    }

    override fun addQoEListener(listener: PetVideoQoEListener) {
        super.addQoEListener(listener)
        if (!qoeListeners.contains(listener)) {
            qoeListeners.add(listener)
            player.addAnalyticsListener(listener)
        }

    }

    private fun removeInternalListeners() {
        if (qoeListeners.size > 0) {
            qoeListeners.forEach {
                player.removeAnalyticsListener(it)
            }
        }
        qoeListeners.clear()

        if (playerListeners.size > 0) {
            playerListeners.forEach {
                player.removeListener(it)
            }
        }
        playerListeners.clear()
    }

    private fun attachInternalListeners() {
        //添加自己的监听
        val playLis = PlaybackEventListener(videoInfo, this)
        val qoeListener = PetVideoQoEListener()
        addListener(playLis)
        addQoEListener(qoeListener)
    }

    /**
     * 基础的播放回调
     */
    private class PlaybackEventListener(
        private val videoInfo: PetVideoUbt.VideoInfo?,
        private val player: PetExoPlayerImpl?

    ) : PetPlayListener {
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            super.onVideoSizeChanged(videoSize)
            player?.notifyVideoSizeChanged(
                videoSize.width,
                videoSize.height,
                videoSize.unappliedRotationDegrees,
                videoSize.pixelWidthHeightRatio,
                videoSize.pixelWidthHeightRatio
            )
        }

        override fun onTracksChanged(tracks: Tracks) {
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            LogUtils.debug("播放状态改变--onIsPlayingChanged isPlaying========$isPlaying")
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            LogUtils.debug("onPlayerStateChanged playWhenReady=$playWhenReady, playbackState=$playbackState")
            when (playbackState) {
                Player.STATE_READY -> {
                    //播放器可以立即播放（从当前位置）。
                    //通常在调用prepare（）之后报告Player.STATE_READY
                    player?.notifyPrepared()
                    // READY is reported on every transition, including after rebuffering. The loop
                    // below reports only once per videoInfo because of the reported flag.
                    if (playWhenReady) {
                        Logger.debugWithTag("短视频埋点", "隐藏loading")
                        videoInfo?.apply {
                            // Example: if playStartTime was 1200 ms ago, playCostTime is 1200. If
                            // playStartTime is 0, playCostTime is 0.
                            this.playCostTime = if (this.playStartTime > 0) System.currentTimeMillis() - this.playStartTime else 0
                            if (this.prepareStartTime > 0) {
                                this.prepareCostTime = System.currentTimeMillis() - this.prepareStartTime
                            } else {
                                this.prepareCostTime = 0
                            }
                            if (this.loadStartTime > 0) {
                                this.loadCostTime = System.currentTimeMillis() - this.loadStartTime
                            } else {
                                this.loadCostTime = 0
                            }
                            this.resultCode = "0" // 成功标识
                            if (!this.reported) {
                                this.reported = true
                                PetVideoUbt.report(this)
                            }
                        }
                    } else { //为false时，表示播放被缓冲到足以播放的程度,通常是预加载场景
                        videoInfo?.apply {
                            // Records the preload time only the first time READY is reached after
                            // prepare, while prepareCostTime is still 0.
                            if (this.prepareStartTime > 0 && this.prepareCostTime <= 0) {//预加载就缓存完毕
                                this.prepareCostTime = System.currentTimeMillis() - this.prepareStartTime
                                Logger.debugWithTag("短视频埋点", "预加载时间---" + this.prepareCostTime)
                            }
                        }
                    }
                    Logger.debugWithTag("短视频埋点", "video-->播放器可以立即从当前位置开始")
                }
                Player.STATE_BUFFERING -> {
                    //正在加载数据
                    Logger.debugWithTag("短视频埋点", "video-->正在加载数据")
                }
                Player.STATE_IDLE -> {
                    //播放器没有可播放的媒体
                    Logger.debugWithTag("短视频埋点", "video-->播放器没有可播放的媒体--" + videoInfo?.videoUrl)

                }
                Player.STATE_ENDED -> {
                    //播放完成
                    player?.notifyCompletion()
                }

            }
        }


        override fun onPlayerError(error: PlaybackException) {
            player?.notifyError(error.errorCode, error.message)
            // The error fields are overwritten even when videoInfo has already been reported, but
            // the report below is sent only if none was sent before. An error after a successful
            // report is therefore not reported.
            videoInfo?.apply {
                errorMessage = "${error.errorCodeName}----${error.message}"
                resultCode = "${error.errorCode}"
                playCostTime = if (this.playStartTime > 0) System.currentTimeMillis() - this.playStartTime else 0
                // Unlike the READY branch, this has no guard for an unset prepareStartTime.
                prepareCostTime = System.currentTimeMillis() - this.prepareStartTime
                if (this.loadStartTime > 0) {
                    this.loadCostTime = System.currentTimeMillis() - this.loadStartTime
                } else {
                    this.loadCostTime = 0
                }
            }
            if (videoInfo?.reported != true) {
                videoInfo?.reported = true
                PetVideoUbt.report(videoInfo)
            }
            val cause = error.cause
            val netError = arrayListOf(2000, 2003, 2004, 2005, 2008)
            LogUtils.error("街猫视频错误--onPlayerError--" + error.errorCode + "-----" + error.errorCodeName)
            // 网络错误，包括io等
            netError.contains(error.errorCode)
            if (cause is HttpDataSource.HttpDataSourceException) {
                // An HTTP error occurred.
                if (cause is HttpDataSource.InvalidResponseCodeException) {
                    // Cast to InvalidResponseCodeException and retrieve the response code, message
                    // and headers.
                }
            }

        }

    }
}

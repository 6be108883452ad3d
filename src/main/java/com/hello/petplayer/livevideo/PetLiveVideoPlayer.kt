/*
 * Combines a live-stream player from PetLiveMiddlePlayer with an ExoPlayer-backed on-demand player
 * behind one IPetVideoPlayer, and picks between them by URL and stream type. getPlayerCode routes
 * each new URL. checkPlayable treats stream type 2, or a URL ending in mp4 when there is no type,
 * as on-demand and hands it to setVideoUrl; everything else goes to startLivePlay. When on-demand
 * playback becomes ready it stops the live stream, and a first live frame for a non-mp4 URL stops
 * the on-demand player; both update playType, streamType and lastChangeType and notify the
 * listeners. setRenderView must run first, because it binds the child views, builds the on-demand
 * player in stop() and installs the live observer in release(). Start, error and exit events fill
 * liveUbtInfo, videoInfo and blockUbt, with ubtReported limiting repeat reports and reset/recycle
 * marking resume and pause.
 */
package com.hello.petplayer.livevideo

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceView
import com.alibaba.fastjson.JSON
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.media.live.PetLivePlayerConfig
import com.hello.pet.media.live.PetMediaLiveDef
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.media.live.PetMediaLivePlayerObserver
import com.hello.pet.media.live.PetMediaLivePlayerType
import com.hello.pet.media.live.widget.PetMediaLiveVideoView
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerParams
import com.hello.petplayer.impl.PetExoPlayerImpl
import com.hello.petplayer.impl.PetPlayStatus
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.livevideo.service.IPetVideoPlayer
import com.hello.petplayer.livevideo.service.IRegisterExtraInfo
import com.hello.petplayer.livevideo.utils.PetVideoUtils
import com.hello.petplayer.livevideo.view.PetLiveVideoView
import com.hello.petplayer.ubt.PetLiveBlockUbt
import com.hello.petplayer.ubt.PetLiveUbt
import com.hello.petplayer.ubt.PetUbtUtils
import com.hello.petplayer.ubt.PetVideoUbt
import com.cytavel.publicbundle.logger.Logger

open class PetLiveVideoPlayer(private val context: Context) : PetLiveMiddlePlayer(context), IPetVideoPlayer {
    /**
     * Supplies the identity name and id used in logs and reports, and isAllowBuryUbt, which gates
     * most analytics reports; it is cleared in onDestroy.
     */
    private var extraInfo: IRegisterExtraInfo? = null
    /**
     * Changed only through setMuted: true when either stream becomes ready, false on errors and in
     * getDuration; read by isPlaying and by the resume, statistics and getPlayerCode checks.
     */
    private var playing = false
    /**
     * Outside observer set by setObserver; the wrapper installed in release passes live-player
     * events on to it after its own bookkeeping.
     */
    private var observer: PetMediaLivePlayerObserver? = null
    //点播
    private lateinit var videoPlayer: IPlayer
    //播放视频View
    private lateinit var videoPlayView: PlayerView
    //直播View
    private lateinit var liveVideoVew: PetLiveVideoView
    //直播播放View
    private lateinit var livePlayView: PetMediaLiveVideoView
    //播放地址
    private var url: String? = null

    //流类型 1 直播 2 视频
    private var streamType: Int? = null

    //播放类型，0 视频 1 直播
    private var playType: Int? = -1
    //上一次切换的类型，初始为-2
    private var lastChangeType: Int? = -2
    //日志标签名
    private var logTag: String = "mock视频"
    //视频截图取帧的时间
    private var snapshotDelay = 2L
    /**
     * Live-stream analytics record, filled by the wrapped observer, setChangeCameraSeek, reset and
     * recycle, and sent via PetLiveUbt.report; replaceable through setUbtLiveInfo.
     */
    private var liveUbtInfo = PetLiveUbt.PetUbtLiveInfo()
    /**
     * On-demand analytics record; setVideoUrl restarts its timestamps, and resume, play and
     * first-frame durations are measured against them.
     */
    private var videoInfo = PetVideoUbt.VideoInfo()
    /**
     * Accumulates live stalling totals from onStatisticsUpdate; recycle turns them into a rate,
     * reports them and zeroes them.
     */
    private var blockUbt = PetLiveBlockUbt()
    /**
     * Guard for the start and exit reports: set once a report goes out, and cleared by reset and
     * setChangeCameraSeek so the next session reports again.
     */
    private var ubtReported = false
    /**
     * True between reset and recycle; live first-frame and startLivePlay failure reports are only
     * sent while it is set.
     */
    private var resumed = false

    companion object {
        //播放类型 0 视频 1 直播
        const val PLAY_TYPE_VIDEO = 0
        const val CHANGE_TYPE_VIDEO = 1
        const val PLAY_TYPE_LIVE = 1
        const val CHANGE_TYPE_LIVE = 2
        /**
         * Fallback for getStatusCode and for lastChangeType when playType is neither video nor
         * live.
         */
        const val CHANGE_TYPE_NONE = -1

        //前一次播放的控制类型 ---
        const val   LAST_CHANGE_IDLE = 0
        const val   LAST_CHANGE_LIVE = 1
        const val   LAST_CHANGE_VIDEO = 2
        const val   LAST_CHANGE_LIVE_FAIL = 3
        const val   LAST_CHANGE_VIDEO_FAIL = 4

        //状态，1直播播放成功，2，视频播放成功，3，直播播放失败，4，视频播放失败
        const val   STATE_LIVE_PLAYING = 1
        const val   STATE_VIDEO_PLAYING = 2
        const val   STATE_LIVE_ERROR = 3
        const val   STATE_VIDEO_ERROR = 4
    }

    /**
     * lastChangeType holds a STATE_ code derived from playType at the moment a stream becomes
     * ready; it starts at -2 and is passed to the state and error listeners.
     */
    public fun setLastChangeType(integer: Int?){
        lastChangeType = integer
    }
    public fun getLastChangeType(): Int? {
        return lastChangeType
    }

    /**
     * The current URL serves as the player id, so it is null until getPlayerCode has run.
     */
    override fun getPlayerId(): String? {
        return url
    }

    /**
     * Returns the live player inherited from the parent class, not the on-demand ExoPlayer.
     */
    override fun getMediaPlayer(): PetMediaLivePlayer {
        return player
    }

    override fun registerExtraInfo(info: IRegisterExtraInfo): PetLiveVideoPlayer {
        this.extraInfo = info
        return this
    }

    override fun setUbtLiveInfo(ubtLiveInfo: PetLiveUbt.PetUbtLiveInfo) {
        this.liveUbtInfo = ubtLiveInfo
    }

    override fun getUbtLiveInfo(): PetLiveUbt.PetUbtLiveInfo {
        return liveUbtInfo
    }

    override fun isPlaying(): Boolean {
        return this.playing
    }

    /**
     * Stores the flag as the playing state that isPlaying reports and forwards it to
     * readyCallback; the ready paths pass true, the error and stop paths pass false.
     */
    override fun setMuted(muted: Boolean) {
        this.playing = muted
        readyCallback?.invoke(muted)
    }

    /** True while the live stream (not the on-demand video) is playing. */
    fun isLivePlaying(): Boolean = playing && playType == PLAY_TYPE_LIVE

    fun setLogTag(tag: String){
        this.logTag = tag
    }

    /**
     * Receives the new state and lastChangeType whenever a stream becomes ready or fails.
     */
    private var stateCallback : ((state: Int?, lastState: Int?) -> Unit)? = null

    override fun setSizeChangeListener(callback: ((state: Int?, lastState: Int?) -> Unit)?) {
        this.stateCallback = callback
    }

    /**
     * Reads the streamType field, not the argument, to choose between the playing pair and the
     * error pair; the argument only picks live or video. Example: streamType 2 with argument 1
     * gives STATE_LIVE_ERROR (3); with no streamType yet it returns -1.
     */
    override fun getStatusCode(integer: Int?): Int {
        if(streamType == 1){
            return (if (integer == PLAY_TYPE_LIVE) STATE_LIVE_PLAYING else STATE_VIDEO_PLAYING)
        }
        if(streamType == 2){
            return (if (integer == PLAY_TYPE_LIVE) STATE_LIVE_ERROR else STATE_VIDEO_ERROR)
        }
        return CHANGE_TYPE_NONE
    }
    //设置渲染View
    override fun setRenderView(view: PetMediaLiveVideoView): Int {
        // Binds the child views only when given a PetLiveVideoView; stop, super.setRenderView and
        // release below read videoPlayView and livePlayView, so those must already be bound.
        // stop() builds the on-demand player and release() installs the live observer, so this
        // must run before any playback call.
        view.initRenderView(context, PetMediaLivePlayerType.Tencent)
        if(view is PetLiveVideoView) {
            liveVideoVew = view
            videoPlayView = liveVideoVew.fetchVideoView()
            livePlayView = liveVideoVew.fetchLiveView()
        }
        stop()
        super.setRenderView(livePlayView)
        release()
        return 1
    }

    //当前播放类型
    override fun getCurrentPosition(): Int? {
        // Returns playType (0 video, 1 live, -1 before any stream is chosen), not a media
        // position.
        return playType
    }

    override fun setVideoUrl(urlPlay: String?) {
        // An empty or null URL only logs; the on-demand player keeps whatever source it had.
        if (TextUtils.isEmpty(urlPlay)) {
            Logger.debugWithTag(
                logTag,
                "--" + extraInfo?.getIdentityName() + "-点播地址为空"
            )
            return
        }
        Logger.debugWithTag(
            logTag,
            "--" + extraInfo?.getIdentityName() + "-点播地址为" + "----" + urlPlay
        )


        // Restarting all three clocks and clearing firstFrameDuration lets the first ready event
        // for this URL measure time to first frame, play time and resume time from now.
        videoInfo.startTime = (System.currentTimeMillis())
        videoInfo.firstFrameStartTime = (System.currentTimeMillis())
        videoInfo.resumeTime = (System.currentTimeMillis())
        videoInfo.firstFrameDuration = 0

        videoPlayer.setDataSource(urlPlay!!)
        videoPlayer.prepare()
        // playWhenReady is set true here; the ready handler installed in stop() only acts when it
        // is true.
        videoPlayer.setPlayWhenReady(true)
        videoPlayer.start()
    }

    override fun setDisplayMode(playtype: Int) {
        // Only records the intended type; the ready handlers read it to compute lastChangeType.
        playType = playtype
    }

    override fun play() {
        // Only fills the identity fields and the fixed source, player and scene fields of the
        // on-demand record; it starts no playback.
        videoInfo.streamName = (extraInfo?.getIdentityName())
        videoInfo.catHouseId = (extraInfo?.getIdentityId())
        videoInfo.sourceType = (1)
        videoInfo.playerType = (1)
            videoInfo.sceneType = ("4")
            videoInfo.isLive = (false)
    }

    override fun stop() {
        // Builds a new ExoPlayer-backed player with autoplay off, caching on and a 15 s buffer,
        // and binds it to videoPlayView; it plays nothing until setVideoUrl is called.
        videoInfo.isVideoPlayer = (true)
        val parameters = PlayerParams()
        parameters.autoPlay = false
        parameters.cacheEnabled = true
        parameters.cacheAllowed = true
        parameters.videoInfo = videoInfo
        parameters.bufferForPlaybackMs = 1000
        parameters.minBufferMs = 15000
        parameters.maxBufferMs = 15000

        videoPlayer = PetExoPlayerImpl(context, parameters)

        videoPlayView.setPlayer(videoPlayer.getPlayer())
        // An empty source and playWhenReady false leave the new player idle; repeat-one makes a
        // finished clip loop.
        videoPlayer.setDataSource("")
        videoPlayer.setPlayWhenReady(false)
        videoPlayer.getPlayer()?.setRepeatMode(Player.REPEAT_MODE_ONE)
        videoPlayer.addListener(object : PetPlayListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                // Only a ready state with playWhenReady true counts as the video starting;
                // buffering is only logged.
                if (playWhenReady) {
                    if (playbackState == PetPlayStatus.statusReady) {
                        if (videoInfo.resumeTime > 0) {
                            videoInfo.resumeDuration = (System.currentTimeMillis() - videoInfo.resumeTime)
                        }else{
                            videoInfo.resumeDuration = 0
                        }
                        videoInfo.playDuration = (System.currentTimeMillis() - videoInfo.startTime)
                        videoInfo.resultCode = ("0")

                        // firstFrameDuration is set once per URL because setVideoUrl zeroes it;
                        // later ready events after rebuffering leave it alone.
                        if (videoInfo.firstFrameDuration <= 0) {
                            videoInfo.firstFrameDuration = (System.currentTimeMillis() - videoInfo.firstFrameStartTime)
                        }

                       // Both reports are skipped once ubtReported is set, and the flag is set
                       // even when isAllowBuryUbt is false, so a report blocked by that check is
                       // not retried.
                       if(!ubtReported){
                           PetUbtUtils.reportMockVideo(5, getSafeIdentityName(), extraInfo?.getIdentityId(), url, "0")
                       }

                        if(!ubtReported){
                            if(extraInfo?.isAllowBuryUbt() == true) {
                                PetVideoUbt.report(videoInfo)
                            }
                        }
                        ubtReported = true
                        Logger.debugWithTag(
                            logTag,
                            "--" + extraInfo?.getIdentityName() + "-视频流准备完成播放"
                        )
                        liveVideoVew.showVideoPlayer(player)
                        // The switch-over happens only when the URL ends in mp4, since
                        // checkPlayable gets no stream type here. lastChangeType is taken from
                        // playType before it is overwritten, so it records what was showing: live
                        // gives STATE_VIDEO_PLAYING (2), video gives STATE_VIDEO_ERROR (4),
                        // anything else -1.
                        if (checkPlayable(url,null)) {
                            lastChangeType = when (playType) {
                                PLAY_TYPE_LIVE -> {
                                    STATE_VIDEO_PLAYING
                                }
                                PLAY_TYPE_VIDEO -> {
                                    STATE_VIDEO_ERROR
                                }
                                else -> {
                                    CHANGE_TYPE_NONE
                                }
                            }
                            Logger.debugWithTag(
                                logTag,
                                "回调 视频播放成功：showLiveLoading---showLiveOrVideoView- lastChangeType=" + lastChangeType + "--currentPlayType=" + playType
                            )
                            playStateCallback?.invoke(false, lastChangeType)
                            stateCallback?.invoke(STATE_VIDEO_PLAYING, lastChangeType)
                            //视频准备成功之后停止直播流
                            stopPlay()
                            setMuted(true)
                            playType = PLAY_TYPE_VIDEO
                            streamType = 2
                        }
                    }
                }

                if (playbackState == PetPlayStatus.statusBuffering) {
                    Logger.debugWithTag(
                        logTag,
                        "正在缓存视频----" + url + "--playWhenReady:-" + playWhenReady
                    )
                }

            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                // Error reports share the ubtReported guard with the ready path, so whichever of
                // ready or error comes first is the one reported until the flag is cleared.
                if(!ubtReported) {
                    PetUbtUtils.reportMockVideo(
                        6,
                        getSafeIdentityName(),
                        extraInfo?.getIdentityId(),
                        url,
                        error.errorCode.toString(),
                        error.message
                    )
                }
                if(!ubtReported) {
                    if(extraInfo?.isAllowBuryUbt() == true) {
                        PetVideoUbt.report(videoInfo)
                    }
                }
                ubtReported = true

                // Listeners get the error with the unchanged lastChangeType and playing becomes
                // false; the live stream is not touched here.
                playStateCallback?.invoke(true, lastChangeType)
                setMuted(false)
                stateCallback?.invoke(STATE_VIDEO_ERROR, lastChangeType)
                Logger.debugWithTag(
                    logTag,
                    "--" + extraInfo?.getIdentityName() + "-video 错误--" + error.message + "---" + error.getErrorCodeName()
                )
            }

        })

        // The view is set up as a bare surface: zoom-cropped to fill, with the controller disabled
        // and every button and the time bar hidden.
        videoPlayView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
        videoPlayView.setControllerAutoShow(false)
        videoPlayView.hideController()

        //setUseController to false
        videoPlayView.setUseController(false)
        videoPlayView.setControllerHideOnTouch(true)//控制条在触摸时隐藏
        videoPlayView.setControllerAutoShow(false)//不自动显示
        videoPlayView.setShowRewindButton(false)//不显示快退按钮
        videoPlayView.setShowFastForwardButton(false)//不显示快进按钮
        videoPlayView.setShowNextButton(false) //不显示播放下一个
        videoPlayView.setShowPreviousButton(false) //隐藏播放上一个
        videoPlayView.setShowMultiWindowTimeBar(false) //隐藏播放进度条
    }

    /**
     * Storing the observer and then calling release re-installs the wrapper so that it passes
     * events to the new observer.
     */
    override fun setObserver(observer: PetMediaLivePlayerObserver?) {
        this.observer = observer
        release()
    }

    override fun release() {
        // Wraps the live player's callbacks: each handler first updates liveUbtInfo, the switching
        // state or the block statistics, and then passes the event to observer. Calling release
        // again replaces the wrapper on the player.
        player?.setObserver(object : PetMediaLivePlayerObserver() {
                override fun onConnected(player: PetMediaLivePlayer?, extraInfo: Bundle?) {
                    super.onConnected(player, extraInfo)
                    // connectTime is used later for connectToFrameDuration; both durations are
                    // stored as text holding milliseconds since requestStartTime.
                    liveUbtInfo.connectTime = (System.currentTimeMillis())
                    liveUbtInfo.connectDuration = ((System.currentTimeMillis() - liveUbtInfo.requestStartTime).toString())
                    observer?.onConnected(player, extraInfo)
                }

                override fun onVideoLoading(player: PetMediaLivePlayer?, extraInfo: Bundle?) {
                    super.onVideoLoading(player, extraInfo)
                    Log.i(logTag, "[Player]---- " + this@PetLiveVideoPlayer.extraInfo?.getIdentityName() + "--onVideoLoading: player-" + player + ", extraInfo-" + extraInfo)
                    observer?.onVideoLoading(player, extraInfo)
                }

                override fun onVideoPlaying(
                    player: PetMediaLivePlayer?,
                    firstPlay: Boolean,
                    extraInfo: Bundle?
                ) {
                    Log.d(logTag, "[Player] --" + this@PetLiveVideoPlayer.extraInfo?.getIdentityName() + "----onVideoPlaying: player-" + player + " firstPlay-" + firstPlay + " info-" + extraInfo)
                    PetUbtUtils.logMockSwitch("拉流成功回调")
                    // First-frame timings are recorded only while nothing has been reported. The
                    // PetLiveUbt report also needs isAllowBuryUbt and resumed, but mock report 3
                    // is sent either way, so it can repeat until ubtReported is set.
                    if(!ubtReported) {
                        liveUbtInfo.firstFrameDuration = ((System.currentTimeMillis() - liveUbtInfo.requestStartTime).toString())
                        if(liveUbtInfo.connectTime > 0) {
                            liveUbtInfo.connectToFrameDuration = ((System.currentTimeMillis() - liveUbtInfo.connectTime).toString())
                        }

                        // Without a first-screen start time, the first-screen duration is reported
                        // as 0.
                        if(liveUbtInfo.firstScreenStartTime > 0) {
                            liveUbtInfo.firstScreenDuration = ((System.currentTimeMillis() - liveUbtInfo.firstScreenStartTime).toString())
                        }else {
                            liveUbtInfo.firstScreenDuration = ("0")
                        }
                        liveUbtInfo.requestDuration = ((System.currentTimeMillis() - liveUbtInfo.requestStartTime).toString())
                        liveUbtInfo.renderDuration =
                            ((System.currentTimeMillis() - liveUbtInfo.firstScreenStartTime).toString())

                        if(this@PetLiveVideoPlayer.extraInfo?.isAllowBuryUbt() == true && resumed) {

                            liveUbtInfo.errorCode = ("0")
                            Logger.debugWithTag("直播埋点", "首帧播放成功埋点")
                            liveUbtInfo.productor = (getProductor())
                            liveUbtInfo.brand = (player?.getBrand())
                            PetLiveUbt.report(liveUbtInfo)
                            ubtReported = true
                        }
                        PetUbtUtils.reportMockVideo(3, getSafeIdentityName(), this@PetLiveVideoPlayer.extraInfo?.getIdentityId(), url, "0")
                    }

                    // Clearing lastCode lets onError handle a code again even if it equals the
                    // last one seen before this successful frame.
                    lastCode = (0)
                    // The switch runs only on the first frame. lastChangeType comes from playType:
                    // live gives STATE_LIVE_PLAYING (1), video gives STATE_LIVE_ERROR (3),
                    // otherwise LAST_CHANGE_IDLE (0).
                    if (firstPlay) {
                        lastChangeType = when (playType) {
                            PLAY_TYPE_LIVE -> {
                                STATE_LIVE_PLAYING
                            }
                            PLAY_TYPE_VIDEO -> {
                                STATE_LIVE_ERROR
                            }
                            else -> {
                                LAST_CHANGE_IDLE
                            }
                        }
                        Logger.debugWithTag(
                            logTag,
                            "回调 直播播放成功：showLiveLoading---showLiveOrVideoView- lastChangeType=" + lastChangeType + "--currentPlayType=" + playType
                        )
                        stateCallback?.invoke(STATE_LIVE_PLAYING, lastChangeType)
                        setMuted(true)
                        // For a non-mp4 URL, resume() stops the on-demand player and sets playType
                        // and streamType to live; for an mp4 URL only hideVideoPlayer is called.
                        if(!checkPlayable(url, null)){
                            resume()
                        }else {
                            liveVideoVew.hideVideoPlayer(player) //点播时隐藏直播流画面
                        }
                        playStateCallback?.invoke(false, lastChangeType)
                    }
                    observer?.onVideoPlaying(player, firstPlay, extraInfo)
                }

                override fun onRenderVideoFrame(player: PetMediaLivePlayer?, videoFrame: PetMediaLiveDef.PetLiveVideoFrame?) {
                    super.onRenderVideoFrame(player, videoFrame)
                    observer?.onRenderVideoFrame(player, videoFrame)
                }

                override fun onPlayoutAudioFrame(player: PetMediaLivePlayer?, audioFrame: PetMediaLiveDef.PetLiveAudioFrame?) {
                    super.onPlayoutAudioFrame(player, audioFrame)
                    observer?.onPlayoutAudioFrame(player, audioFrame)
                }

                override fun onError(player: PetMediaLivePlayer?, code: Int, msg: String?, extraInfo: Bundle?) {

                    Log.d(logTag, "${this@PetLiveVideoPlayer.extraInfo?.getIdentityName()}---${this@PetLiveVideoPlayer.extraInfo?.getIdentityId()}---media player error $player, code $code, msg = $msg, extrainfo $extraInfo")
                    // Consecutive errors with the same code are ignored until onVideoPlaying
                    // resets lastCode to 0, so a repeating error reaches the listeners once.
                    if(lastCode != code) {
                        lastCode = code
                        // Code -2304 calls markHevcSupported on PetLivePlayerConfig and code -8
                        // stops the live stream; other codes are only recorded.
                        if (code == -2304) {
                            PetLivePlayerConfig.markHevcSupported()
                        } else if (code == -8) {
                            this@PetLiveVideoPlayer.stopPlay()
                        }
                        liveUbtInfo.errorMsg = (msg)
                        liveUbtInfo.errorCode = (code.toString())
                        // A failure to serialise the extra bundle is swallowed, so error handling
                        // continues without errorExtra.
                        try {
                            liveUbtInfo.errorExtra = (JSON.toJSONString(extraInfo))
                        } catch (e: Exception) {
                        }
                        // On this reporting path the error is reported once per session and
                        // playback is stopped through getDuration; for -2304 the method then
                        // returns before the listeners and observer hear of it.
                        if (this@PetLiveVideoPlayer.extraInfo?.isAllowBuryUbt() == true && !ubtReported) {
                            ubtReported = true
                            Logger.debugWithTag("直播埋点", "直播播放错误埋点")
                            liveUbtInfo.productor = (getProductor())
                            liveUbtInfo.brand = (player?.getBrand())
                            liveUbtInfo.requestDuration = ((System.currentTimeMillis() - liveUbtInfo.requestStartTime).toString())
                            liveUbtInfo.renderDuration = ((System.currentTimeMillis() - liveUbtInfo.firstScreenStartTime).toString())

                            PetLiveUbt.report(liveUbtInfo)

                            PetUbtUtils.reportMockVideo(4, getSafeIdentityName(), this@PetLiveVideoPlayer.extraInfo?.getIdentityId(), url, code.toString(), msg)
                            getDuration()
                            //-2304 时不回调错误状态
                            if (code == -2304) {
                                return
                            }

                        }
                        // In every other case the state listener gets STATE_LIVE_ERROR, playing
                        // becomes false and the error is forwarded.
                        stateCallback?.invoke(STATE_LIVE_ERROR, lastChangeType)
                        setMuted(false)

                        observer?.onError(player, code, msg, extraInfo)
                    }
                }

                override fun onSnapshotComplete(player: PetMediaLivePlayer?, image: Bitmap?) {
                    Logger.debugWithTag(logTag, "[Player]---${this@PetLiveVideoPlayer.extraInfo?.getIdentityName()} onSnapshotComplete: player-$player ---${image != null}")
                    // snapshotCallback receives the bitmap, which may be null, before the observer
                    // does.
                    snapshotCallback?.invoke(image)
                    observer?.onSnapshotComplete(player, image)
                }

                override fun onStatisticsUpdate(player: PetMediaLivePlayer?, statistics: PetMediaLiveDef.PetLivePlayerStatistics?) {
                    super.onStatisticsUpdate(player, statistics)
                    Logger.debugWithTag("直播卡顿",
                        "${this@PetLiveVideoPlayer.extraInfo?.getIdentityName()}---" + "CPU 使用率:" + statistics?.cpuUsage + "--累计卡顿时长:" + statistics?.blockDuration + "-丢包率：" + statistics?.packetLossRate + "--播放卡顿率:" + statistics?.blockRate + "--综合:" + JSON.toJSONString(statistics ?: "")
                    )

                    // Stalls count only while live is both the selected type and playing. Example:
                    // three updates with blockDuration 500 each give playAllTime 6000 and
                    // liveBlockTime 1500. applyStatistics is called only when a sample's blockRate
                    // exceeds blockUbt.videoBlockRate.
                    if(playType == PLAY_TYPE_LIVE){
                        if(isPlaying()) {
                            Logger.debugWithTag("直播卡顿", "数据统计记录---${this@PetLiveVideoPlayer.extraInfo?.getIdentityName()}-")
                            blockUbt.playAllTime = blockUbt.playAllTime + 2000 //是两秒计算一次
                            blockUbt.liveBlockTime =
                                blockUbt.liveBlockTime + (statistics?.blockDuration ?: 0)

                            if ((statistics?.blockRate ?: 0) > blockUbt.videoBlockRate) {
                                blockUbt.applyStatistics(statistics)
                            }
                        }
                        }
                    }
                })
    }

    /**
     * 设置截图事件监听
     */
    private var snapshotCallback: ((bitmap: Bitmap?)->Unit)? = null
    /**
     * Each listener setter stores a single callback, replacing any earlier one, and returns this
     * for chaining.
     */
    override fun setSnapshotListener(callback: (bitmap: Bitmap?)->Unit):
            PetLiveVideoPlayer {
        snapshotCallback = callback
        return this
    }

    /**
     * 设置播放状态监听
     */
    private var readyCallback: ((playing: Boolean)->Unit)? = null
    /**
     * readyCallback fires on every setMuted call.
     */
    override fun setPlayStateListener(callback: (playing: Boolean)->Unit): PetLiveVideoPlayer {
        readyCallback = callback
        return this
    }

    /**
     * 设置播放成功或失败时的回调，参数为是否失败及上一次切换类型
     */
    private var playStateCallback: ((visible: Boolean, changeStatus: Int?)->Unit)? =
        null
    /**
     * playStateCallback gets true when a stream fails or a live start begins, and false when a
     * stream becomes ready, together with lastChangeType or a getStatusCode result.
     */
    override fun setErrorListener(callback: (visible: Boolean, changeStatus: Int?)->Unit): PetLiveVideoPlayer {
        playStateCallback = callback
        return this
    }

    /**
     * Picks the producer from the URL suffix alone: an mp4 URL reports exoplayer, any other URL
     * asks the live player, and a null player gives an empty string.
     */
    override fun getProductor(): String {
        if(!checkPlayable(url, null)){
            return player?.getProductor() ?: ""
        }else {
            return "exoplayer"
        }
    }

    /**
     * For video on API N and newer, the frame is copied from the SurfaceView at the view's size
     * and delivered through snapshotCallback; the method returns 1 whether or not a copy was
     * started. Live snapshots go to the parent class.
     */
    override fun snapshot(): Int {
        if (playType == PLAY_TYPE_VIDEO) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //播放时截图
                if (videoPlayView.videoSurfaceView is SurfaceView) {
                    PetVideoUtils.captureSurfaceFrame(
                        videoPlayView.videoSurfaceView as SurfaceView,
                        videoPlayView.width, videoPlayView.height, snapshotCallback
                    )
                }
                return 1
            } else {
                //本地截图
                val delay = snapshotDelay
                val isSupportType = checkPlayable(url, streamType)
                if (isSupportType && delay > 0) {
                    videoPlayView.postDelayed({
                        val bitmap = PetVideoUtils.extractFrame(url, snapshotDelay)
                        bitmap?.let {
                            snapshotCallback?.invoke(bitmap)
                        }
                    }, 300)
                }
            }
        } else if (playType == PLAY_TYPE_LIVE) {
            return super.snapshot()
        }
        return 1
    }



    /**
     * Switches back to live: hides the on-demand view, stops the ExoPlayer and marks playType and
     * streamType as live.
     */
    override fun resume() {
        Logger.debugWithTag(logTag,"--" + extraInfo?.getIdentityName() + "-设置隐藏video ，当前直播类型播放成功")
        liveVideoVew.hideVideoPlayer(player) //点播时隐藏直播流画面
        videoPlayer.setPlayWhenReady(false)
        videoPlayer.stop()
        playType = PLAY_TYPE_LIVE
        streamType = 1
        PetUbtUtils.logMockSwitch("mock切换直播结束")
    }

    //切换摄像头
    override fun setChangeCameraSeek(seekValue: Int?) {
        // Starts a new live analytics session for the new camera angle: code CODE_CAMERA_CHANGE,
        // message and extra cleared, timers restarted and ubtReported cleared so the next first
        // frame or error reports again. A null seekValue is stored as the text null.
        Logger.debugWithTag("直播埋点", "切换摄像头视角埋点-changeLiveCameraUbt")
        //切换摄像头新的流埋点
        liveUbtInfo.errorCode = PetLiveUbt.CODE_CAMERA_CHANGE
        liveUbtInfo.errorMsg = ("")
        liveUbtInfo.errorExtra = ("")
        liveUbtInfo.cameraSeek = (seekValue.toString())
        ubtReported = false
        //首屏耗时
        liveUbtInfo.firstScreenStartTime = ((System.currentTimeMillis()))
        liveUbtInfo.requestStartTime = ((System.currentTimeMillis()))
    }

    override fun reset() {
        // Called on resume. For a live session it restarts the first-screen clock and, if live is
        // already playing, reports at once with zero render and request durations; for on-demand
        // it restarts the resume clock and reports if video is playing. ubtReported was just
        // cleared, so only isPlaying and playType decide.
        if(!checkPlayable(url, streamType)) {
            ubtReported = false
            liveUbtInfo.firstScreenStartTime = ((System.currentTimeMillis()))
            if(!ubtReported && isPlaying()){
               if(this.playType == PLAY_TYPE_LIVE) {
                   Logger.debugWithTag("直播埋点", "onResumeBuryUbt")
                   liveUbtInfo.firstScreenDuration =
                       ((System.currentTimeMillis() - liveUbtInfo.firstScreenStartTime).toString())
                   liveUbtInfo.renderDuration = ("0")
                   liveUbtInfo.requestDuration = ("0")
                   liveUbtInfo.productor = (getProductor())
                   liveUbtInfo.brand = (player?.getBrand())
                   liveUbtInfo.errorCode = ("0")
                   PetLiveUbt.report(liveUbtInfo)
                   ubtReported = true
               }
            }
        }else {
            ubtReported = false
            videoInfo.resumeTime = ((System.currentTimeMillis()))
            if(!ubtReported && isPlaying()){
                if(this.playType == PLAY_TYPE_VIDEO) {
                    videoInfo.resumeDuration =
                        (System.currentTimeMillis() - videoInfo.resumeTime)
                    videoInfo.resultCode = ("0")
                    PetVideoUbt.report(videoInfo)
                    ubtReported = true
                }
            }

        }

        // Set last, so live first-frame and start-failure reports are allowed from here on.
        resumed = true
    }

    override fun recycle() {
        // Called on pause: an unreported session is closed with an exit report, with a pending
        // live code turned into CODE_EXIT; after that the stall totals are always reported and
        // reset.
        resumed = false
        Logger.debugWithTag("直播埋点", "onPauseBuryUbt---${extraInfo?.isAllowBuryUbt()}--${!ubtReported}")
        if(!ubtReported) {
            if(!checkPlayable(url, streamType)) {
                //是直播流埋点
                if (liveUbtInfo.errorCode == PetLiveUbt.CODE_PENDING) {
                    liveUbtInfo.errorCode = PetLiveUbt.CODE_EXIT
                }
                liveUbtInfo.requestDuration =
                    (System.currentTimeMillis() - liveUbtInfo.requestStartTime).toString()
                liveUbtInfo.renderDuration = (System.currentTimeMillis() - liveUbtInfo.firstScreenStartTime).toString()
                Logger.debugWithTag("直播埋点", "onPauseBuryUbt")
                liveUbtInfo.productor = (getProductor())
                liveUbtInfo.brand = (player?.getBrand())
                PetLiveUbt.report(liveUbtInfo)
                ubtReported = true
            }else {
                //视频播放的埋点
                videoInfo.resultCode = (PetVideoUbt.CODE_EXIT)
                videoInfo.exitCode = (PetVideoUbt.CODE_EXIT)
                videoInfo.playDuration = (System.currentTimeMillis() - videoInfo.startTime)
                videoInfo.resumeDuration = (System.currentTimeMillis() - videoInfo.resumeTime)
                PetVideoUbt.report(videoInfo)
                ubtReported = true
            }
        }

        //卡顿统计上报
        Logger.debugWithTag("直播埋点", "${this@PetLiveVideoPlayer.extraInfo?.getIdentityName()}---" + "onPauseBuryUbt--hasBuryLiveUbt = false")
        blockUbt.producer = getProductor()
        blockUbt.streamName =  this@PetLiveVideoPlayer.extraInfo?.getIdentityName()
        blockUbt.catHouseId = this@PetLiveVideoPlayer.extraInfo?.getIdentityId()
        // Block time larger than play time is dropped. Example: 3000 ms of stalls over 60000 ms of
        // play gives a rate of 5.0; zero play time leaves the rate at its current value.
        if(blockUbt.liveBlockTime > blockUbt.playAllTime){
            blockUbt.liveBlockTime = 0
        }
        if(blockUbt.playAllTime > 0){
            blockUbt.liveBlockRate= ((blockUbt.liveBlockTime * 100f / blockUbt.playAllTime).toFloat())
        }
        blockUbt.reportBlock(blockUbt)
        blockUbt.playAllTime = 0
        blockUbt.liveBlockTime = 0
        blockUbt.liveBlockRate = 0f

    }

    /**
     * 根据url和streamType确定最终播放类型，如果是视频（流类型为视频，或url以mp4结尾），
     * 使用exo播放，否则使用直播sdk
     */
    override fun getPlayerCode(url: String?, streamType: Int?) :Int{

        // Entry point for starting a URL. If the current URL is requested again while playing, it
        // returns 1 without restarting anything.
        Logger.debugWithTag(logTag,"startPlayUrl播放的类型--" + extraInfo?.getIdentityName() + "-" + (if (streamType != 2) "直播" else "视频") + "---url:" + url + "----" + streamType)
        Logger.debugWithTag("mock切换直播","地址相同-${this.url == url},播放状态-${isPlaying()}--类型:" + (getStatusCode(streamType) == STATE_LIVE_PLAYING))
        if (this.url == url && isPlaying() && this.playType == PLAY_TYPE_LIVE) {
            return 1
        }
        if (this.url == url && isPlaying()) {
            if (getStatusCode(streamType) != STATE_VIDEO_PLAYING) {
                getStatusCode(streamType)
            }
            return 1
        }
        // The new URL replaces url first, so getProductor, checkPlayable and the reports below see
        // it.
        this.url = url
        Logger.debugWithTag(logTag, "开始执行启动播放--$url")

        PetUbtUtils.reportMockVideo(2, getSafeIdentityName(), extraInfo?.getIdentityId(), this.url)
        // Live path: listeners are told a start is under way, the parent's startLivePlay opens the
        // stream, and a non-zero code is reported once as the live error when allowed and resumed.
        // The method returns 0 for live and 1 for on-demand or an already playing URL.
        if(!checkPlayable(url, streamType)){
            playStateCallback?.invoke(true, getStatusCode(streamType))

            var playCode = startLivePlay(url)
            //此时代表播放的直播
            Logger.debugWithTag(
                "mock视频",
                "打开直播流返回code：$playCode"
            )
            if (playCode != 0 && !ubtReported) {
               if(extraInfo?.isAllowBuryUbt() == true && resumed) {
                   liveUbtInfo.errorCode = (playCode.toString())
                   ubtReported = true
                   PetLiveUbt.report(liveUbtInfo)
               }
            }
            return 0
        }
        setVideoUrl(url)
        return 1
    }


    /**
     * An explicit stream type wins, and only 2 means on-demand; without one, the URL suffix
     * decides. Example: a .mp4 URL with type 1 is live, a .flv URL with type 2 is on-demand, a
     * .mp4 URL with no type is on-demand, and a null URL with no type is live.
     */
    override fun checkPlayable(url: String?, streamTypeCheck: Int?): Boolean {
        return if (streamTypeCheck != null) {
            streamTypeCheck == 2
        } else {
            url?.endsWith("mp4") ?: false
        }
    }

    /**
     * Clears playing, then stops playback according to playType: live returns the parent's
     * stopPlay result, video stops the ExoPlayer and returns 1, and an unset type stops both.
     */
    override fun getDuration(): Int {
        Logger.debugWithTag(logTag,"调用---" + extraInfo?.getIdentityName() + "--stopAllPlay---" + playType)
        setMuted(false)
        when (playType) {

            PLAY_TYPE_LIVE -> {
                return super.stopPlay()
            }
            PLAY_TYPE_VIDEO -> {
                destroy()
            }
            else -> {
                super.stopPlay()
                destroy()
            }
        }
        return 1
    }

    /**
     * Last live error code handled by onError; it is 0 after a successful frame.
     */
    private var lastCode = 0
    /**
     * Returns an empty string when no extra info is registered, so reports never get null here.
     */
    override fun getSafeIdentityName():String {
        return this@PetLiveVideoPlayer.extraInfo?.getIdentityName() ?: ""
    }

    /**
     * Stops only the on-demand player; the live stream is left as it is.
     */
    override fun destroy() {
        Logger.debugWithTag(logTag, "${extraInfo?.getIdentityName()}----停止点播")
        videoPlayer.stop()
    }

    /**
     * Final teardown: releases the ExoPlayer, drops extraInfo and destroys the live player, so
     * nothing that uses videoPlayer or player should be called afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoPlayer.release()
        extraInfo = null
        player.onDestroy()
    }

}

/*
 * Shows one pet-circle post video full screen. start() packs the URL, post id, source code, ad
 * source and extra info into the Intent, and onCreate reads them back. It then builds an
 * ExoPlayer-based IPlayer with caching and short buffer limits, binds it to the PlayerView and
 * prepares it with autoplay. A state listener stamps the time of each ready-and-playing state and
 * reports an end exposure when the video finishes. onResume logs a page view, onPause pauses and
 * reports time watched, and onDestroy releases the player.
 */
package com.pet.circle.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerParams
import com.hello.petplayer.impl.PetExoPlayerImpl
import com.hello.petplayer.impl.PetPlayStatus
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.ubt.PetVideoUbt
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.pet.config.PetAbConfigConstants

import java.util.HashMap

class PetCircleVideoActivity : AppCompatActivity() {

    private var player: IPlayer? = null

    private val videoUbt = PetVideoUbt.VideoInfo()

    /**
     * Tracking source label mapped from the integer "from" extra. It stays empty for any value
     * other than 1, 2 or 3.
     */
    private var mFrom: String = ""

    /**
     * Time of the latest ready-and-playing state. 0 means playback never got there, and onPause
     * then reports zero duration.
     */
    private var mStarPlayTime = 0L

    private var mPostId:String?=null

    private var mAdSource = ""

    private var mExtraInfo = ""
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_circle_video_activity)
        var url = intent.getStringExtra(KEY_URL)

        mPostId = intent.getStringExtra(POST_ID)

        mAdSource = intent.getStringExtra(PetRecTraceManager.KEY_AD_SOURCE) ?: ""

        mExtraInfo = intent.getStringExtra("extra_info") ?: ""

        val from = intent.getIntExtra("from", 0)

        when (from) {
            1 -> mFrom = "miaowa_app_friends"
            2 -> mFrom = "app_miaowa_mine"
            3 -> mFrom = "miaowa_topic"
        }

        // Checked before any view or player setup, so an empty URL closes the screen with player
        // still null, and onDestroy skips release.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }

        findViewById<ImageView>(R.id.imageClose).setOnClickListener {
            onBackPressed()
        }

        // Filled before the params are built, so the same VideoInfo object goes both into
        // PlayerParams and through setUbtVideoInfo.
        videoUbt.scene = 1
        videoUbt.url = url
        videoUbt.isFullScreen = true
        videoUbt.playerName = "全屏播放器"

        val playerParams = PlayerParams()

        playerParams.useOkHttp = false

        playerParams.cacheEnabled = true

        // Caching is switched on, but whether it is allowed follows the A/B config flag.
        playerParams.cacheAllowed = PetAbConfigConstants.enabled

        playerParams.autoPlay = true

        playerParams.videoInfo = videoUbt

        playerParams.enableDecoderFallback = true

        // Buffers up to a 15,000 ms minimum and starts playing once 1,000 ms is buffered.
        playerParams.minBufferMs = 15 * 1000
        //大于1S开始播放
        playerParams.bufferForPlaybackMs = 1 * 1000

        player = PetExoPlayerImpl(this, playerParams)

        player?.addListener(object : PetPlayListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
                super.onPlayerStateChanged(playWhenReady, state)
                when (state) {
                    PetPlayStatus.statusIdle -> {
                    }
                    PetPlayStatus.statusBuffering -> {
                        Logger.debugWithTag("直播埋点", "猫友圈视频-播放器状态-缓冲中---")
                    }
                    PetPlayStatus.statusReady -> {

                        //资源准备完毕
                        if (playWhenReady) {
                            // Overwritten on every ready-and-playing transition, for example after
                            // a rebuffer, so onPause measures from the latest one.
                            mStarPlayTime = System.currentTimeMillis()
                            Logger.debugWithTag("直播埋点", "猫友圈视频-播放器状态-STATE_READY--- mStarPlayTime = $mStarPlayTime")
                        }
                    }
                    PetPlayStatus.statusEnded -> {
                        Logger.debugWithTag("直播埋点", "猫友圈视频-播放器状态释放播放器---")
                        // A null post id is sent as an empty string.
                        PetRecTraceManager.getRecTraceManager(mAdSource)?.circleVideoPlayerEndExpose(mPostId ?: "",mExtraInfo)
                    }
                }
            }
        })

        player?.setUbtVideoInfo(videoUbt)

        val playerView = findViewById<PlayerView>(R.id.playerView)

        playerView.player =  player?.getPlayer()

        player?.setDataSource(url)
        // Stamped just before prepare and again in every onResume.
        videoUbt.startTime = System.currentTimeMillis()
        player?.prepare()
    }


    override fun onResume() {
        super.onResume()
        videoUbt.startTime = System.currentTimeMillis()
        val petEvent = PetPageEvent("miaowa_postvideo")
        val map: HashMap<String, String> = HashMap()
        map["business_id"] = mPostId.toString()
        map["from"] = mFrom
        PetUbt.trackPageHash(petEvent, map)
    }

    override fun onPause() {
        super.onPause()
        player?.apply {
            if (isPlaying())
                pause()
        }
        // Example: ready at 10,000 ms and paused at 25,000 ms reports 15,000. This runs on every
        // pause, not only when leaving the screen.
        val currentTimeMillis = if (mStarPlayTime > 0L) System.currentTimeMillis() - mStarPlayTime else 0L
        PetRecTraceManager.getRecTraceManager(mAdSource)?.circleVideoPreviewPageOutExpose(mPostId.toString(), mFrom,mExtraInfo, currentTimeMillis)
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.apply {
            release()
        }
    }

    companion object {
        private const val KEY_URL = "key_url"

        private const val POST_ID = "post_id"

        /**
         * The extra keys written here must match the ones onCreate reads. "from" picks the
         * tracking label there.
         */
        fun start(context: Context,
                  url: String,
                  postId:String,
                  from:Int,
                  adSource: String,
                  extraInfo: String
        ) {
            val intent = Intent(
                context,
                PetCircleVideoActivity::class.java
            )
            intent.putExtra(KEY_URL, url)
            intent.putExtra(POST_ID, postId)
            intent.putExtra("from", from)
            intent.putExtra(PetRecTraceManager.KEY_AD_SOURCE, adSource)
            intent.putExtra("extra_info", extraInfo)
            context.startActivity(intent)
        }
    }

}

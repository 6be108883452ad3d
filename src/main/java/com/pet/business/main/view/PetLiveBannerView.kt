package com.pet.business.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.router.HelloRouter
import com.cytavel.ads.utils.DpUtils
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.media.live.PetMediaLivePlayerBuilder
import com.hello.pet.media.live.widget.PetMediaLiveVideoView
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.pet.business.repo.response.HomeLiveModuleEntityWrap

/**
 * The home's cat-house banner: a title ("订阅猫屋" / "发现猫屋") with a "more" link to the nearby
 * cat-house list, the first house's live picture, and one row per house that opens its live room.
 */
class PetLiveBannerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val titleView = TextView(context).apply { textSize = 16f }
    private val videoView = PetMediaLiveVideoView(context)
    private val houseRows = LinearLayout(context).apply { orientation = VERTICAL }
    private var player: PetMediaLivePlayer? = null
    private var playingUrl: String? = null

    init {
        orientation = VERTICAL
        val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        header.addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(TextView(context).apply {
            text = "更多猫屋"
            setOnClickListener {
                PetUbt.trackClick(PetClickEvent("miaowa_app_home_click_more_cathouse", "miaowa_app_home"))
                HelloRouter.openPath(context, "/pet/house/list")
            }
        })
        addView(header)
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, DpUtils.dip2px(180f)))
        addView(houseRows)
    }

    fun changeTitle(title: String) {
        titleView.text = title
    }

    /** Lists the houses and plays the first one's live stream (a null wrap clears the banner). */
    fun changeData(data: HomeLiveModuleEntityWrap?) {
        houseRows.removeAllViews()
        data?.houseList?.forEach { house ->
            houseRows.addView(TextView(context).apply {
                text = house.name
                setOnClickListener {
                    val id = house.id ?: return@setOnClickListener
                    PetUbt.trackClick(PetClickEvent("miaowa_app_home_click_cathouse", "miaowa_app_home"))
                    HelloRouter.createPathRequest(context, "/pet/secondflow")
                        .putExtra("cathouseId", id)
                        .putExtra(PetRecTraceManager.KEY_AD_SOURCE, "miaowa_app_home")
                        .start()
                }
            })
        }
        val url = data?.houseList?.firstOrNull()?.streamLink
        if (url.isNullOrEmpty()) {
            onStop()
            return
        }
        if (url == playingUrl) return
        val livePlayer = player ?: PetMediaLivePlayerBuilder.createDefaultPlayer(context).also {
            it.setRenderView(videoView)
            player = it
        }
        playingUrl = url
        livePlayer.startLivePlay(url)
    }

    fun onResume() {
        player?.resumeVideo()
        player?.resumeAudio()
        videoView.onResume()
    }

    fun onPause() {
        player?.pauseVideo()
        player?.pauseAudio()
        videoView.onPause()
    }

    /** Stops the stream; the next data starts it again. */
    fun onStop() {
        player?.stopPlay()
        playingUrl = null
    }

    fun onDestroy() {
        onStop()
        player?.onDestroy()
        player = null
        videoView.onDestroy()
    }
}

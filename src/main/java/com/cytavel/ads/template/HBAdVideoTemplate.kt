/*
 * Plays an ad video inside an inflated layout, from a local cache path derived from the template's
 * video URL. bindingData checks the URL, resolves the cache file name, reads the specialVideo
 * flag, reports load success and starts playback. Callbacks set in init mute the player once it is
 * prepared, stretch the video view to fill its parent on the first rendered frame, and forward
 * prepared, completion and error events to the VideoListener. The sound button changes volume
 * through the MediaPlayer captured at prepare time, so volume calls do nothing before that.
 */
package com.cytavel.ads.template

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.hello.pet.R
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import kotlinx.android.synthetic.main.hb_ad_temp_video_view.view.*
import kotlin.math.abs

class HBAdVideoTemplate @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0)
    : BaseTemplate(context, attrs, defStyleAttr) {

    private var listener: ITemplate.InsertClickListener? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * True means muted. It starts true to match the mute applied on prepare, and the sound button
     * flips it.
     */
    private var slience = true
    private var videoListener: VideoListener? = null
    /**
     * Stays null until bindingData reads it. Only a value of true hides the sound button.
     */
    private var specialVideo: Boolean? = null

    override var templateType: TemplateType = TemplateType("temp_video")

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

    override fun getView(): View {
        return this
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val videoBean = templateBean?.video
        // A null bean, a null URL and an empty URL all fail here. The listener is told first, then
        // the base class.
        if (videoBean?.videoUrl.isNullOrEmpty()) {
            videoListener?.onError("Uri can not be null")
            onTemplateLoadFailed("Uri can not be null")
            return
        }
        // The cache name is the decimal absolute value of the URL's hash, so a hash of -42 gives
        // "42" and the same URL always maps to the same name.
        val cachePath = FileUtils.getAbsoluteFileName(abs(videoBean?.videoUrl.hashCode()).toString())
        if (cachePath.isNullOrEmpty()) {
            videoListener?.onError("Cache is null")
            onTemplateLoadFailed("Cache is null")
            return
        }

        // A missing or non-Boolean value becomes null.
        specialVideo = templateBean?.segment?.get("specialVideo") as? Boolean

        // Success is reported before playback starts, so later playback problems only reach the
        // listener through onError.
        onTemplateLoadSuccess()

        videoView.initUri(Uri.parse(cachePath))
        start()
    }

    fun setVideoListener(videoListener: VideoListener?) {
        this.videoListener = videoListener
    }

    /**
     * Returns null, changing nothing, while no player has been prepared yet.
     */
    fun silentSwitchOn(): Unit? = mediaPlayer?.setVolume(1f, 1f) //开启声音

    fun silentSwitchOff(): Unit? = mediaPlayer?.setVolume(0f, 0f) //关闭声音

    fun start() {
        videoView.start()
    }

    fun pause() {
        videoView.pause()
    }

    fun destroy() {
        videoView.destroy()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.hb_ad_temp_video_view, this)
        videoView.setOnPreparedListener { mp ->
            Log.d("ZXH", "视频准备完毕")
            // Kept so the volume switches can reach the player.
            mediaPlayer = mp
            silentSwitchOff()
            mp.isLooping = false
            mp.setOnInfoListener { _, what, extra ->
                when (what) {
                    // The full-size layout and onPrepared wait for the first rendered frame, so
                    // onPrepared means video is visible, not merely that the media is prepared.
                    MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                        Log.d("ZXH", "视频渲染完毕")
                        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        videoView.layoutParams = layoutParams
                        videoListener?.onPrepared()
                        imgSoundSw.visibility = if (specialVideo == true) GONE else VISIBLE
                        return@setOnInfoListener true
                    }
                    // This info code is passed to onError as a message, but playback is not
                    // stopped here.
                    805 -> {
                        videoListener?.onError("what=$what,extra=$extra")
                        return@setOnInfoListener true
                    }
                    else -> {
                    }
                }
                // Other info codes return false, meaning this listener did not handle them.
                return@setOnInfoListener false
            }
        }

        videoView.setOnErrorListener { _, what, extra ->
            videoListener?.onError("what=$what,extra=$extra")
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener for it.
            true
        }
        videoView.setOnCompletionListener {
            videoListener?.onCompletion()
        }
        imgSoundSw.setOnClickListener {
            // The icon is set to show the state after this click.
            if (slience) {
                imgSoundSw.setImageResource(R.drawable.hb_ad_splash_icon_sound_open)
                silentSwitchOn() //静音时候开启声音
            } else {
                imgSoundSw.setImageResource(R.drawable.hb_ad_splash_icon_sound_close)
                silentSwitchOff() //非静音状态关闭声音
            }
            slience = !slience
        }
        templateType = TemplateType("temp_video")
    }

    interface VideoListener {
        //视频准备完毕
        fun onPrepared()

        //视频播放结束
        fun onCompletion()

        //错误之中
        fun onError(errorMsg: String)

    }
}

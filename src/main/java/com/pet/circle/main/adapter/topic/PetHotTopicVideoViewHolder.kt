/*
 * Shows a hot-topic card whose preview is a muted, looping video taken from the first entry of the
 * item's URL list, with a snapshot frame shown as a cover until playback starts. bind fills the
 * card, loads the cover and then reuses or builds a player held in PetCircleExoPlayerCache under a
 * key made from layout position, URL and circleType. Attaching and onStart resume playback, while
 * detaching and onPause pause it and cancel the timer; recycling clears the cover and drops the
 * cached player. For clips longer than 6000 ms, a repeating animator seeks back to zero once the
 * position passes 6000 ms, so only the first six seconds loop.
 */
package com.pet.circle.main.adapter.topic

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerParams
import com.hello.petplayer.impl.PetExoPlayerImpl
import com.hello.petplayer.impl.PetPlayStatus
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.manager.PetCircleExoPlayerCache
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.pet.config.PetAbConfigConstants
import com.pet.circle.main.entity.PetHotTopicInfoV2
import com.pet.circle.main.utils.setNoDoubleClickListener
import com.pet.circle.main.view.RoundImageView

class PetHotTopicVideoViewHolder(itemView: View) : PetHotTopicViewHolder(itemView) {

    // 定时计时器
    private var animationTimer: ValueAnimator? = null
    /**
     * Set only when a new player is built; a player reused from the cache keeps the listener it
     * was given when it was created.
     */
    private var playListener: PetPlayListener? = null

    // 唯一标识 播放key
    private var playerCacheKey: String? = null
    /**
     * Shared by bind and the lifecycle callbacks; null until the first bind, so every use goes
     * through a safe call.
     */
    private var player: IPlayer? = null

    override fun getHeaderView(): View {
        return itemView.findViewById(R.id.view_header)
    }

    override fun getFooterView(): View {
        return itemView.findViewById(R.id.view_footer)
    }

    override fun getHotTopicBgStroke(): ImageView {
        return itemView.findViewById(R.id.iv_topic_bg)
    }

    override fun getContentBgView(): ImageView {
        return itemView.findViewById(R.id.iv_content_bg)
    }


    override fun bind(item: PetHotTopicInfoV2, lastPosition: Int) {
        super.bind(item, lastPosition)

        setImgBorder(itemView.findViewById<RoundImageView>(R.id.iv_topic_img_stroke))
        val realUrl = getVideoUrl(item)
        // With width 76 and height 100, width is not greater than height, so the cover URL takes
        // the h_100 snapshot branch.
        setVideoCover(realUrl, 76, 100)
        // The player is set up after the cover is requested, so the cover is in place before any
        // state change hides it.
        initPlayer(item)

        // 点击事件
        itemView.findViewById<RelativeLayout>(R.id.topicLayoutPlayerController).setNoDoubleClickListener {
            goToTopicDetailPage(item)
            itemTrackClick(item)
        }
    }

    private fun setVideoCover(realUrl: String, width: Int, height: Int) {
        var videoFrameUrl = realUrl

        // 纯流播放 根据视频 高宽获取指定 一帧  视频作为视频封面
        videoFrameUrl = if (width > height) {
            // 宽大于高
            realUrl + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_" + width + ",ar_auto"
        } else {
            // 宽不大于高
            realUrl + "?x-oss-process=video/snapshot,t_1000,f_jpg,h_" + height + ",ar_auto"
        }

        Glide.with(itemView.context)
            .load(videoFrameUrl)
            .dontAnimate()
            .into(itemView.findViewById<RoundImageView>(R.id.iv_topic_img))
    }


    private fun getVideoUrl(entity: PetHotTopicInfoV2): String {

        var realUrl = ""
        // An empty string comes back for a null or empty list. Otherwise the first URL is used,
        // and a null first entry also becomes "".
        if (entity.showUrlList == null || entity.showUrlList.isNullOrEmpty()) {
            return realUrl
        }

        if ((entity.showUrlList?.size ?: 0) > 0) {
            realUrl = entity.showUrlList?.get(0) ?: ""
        }

        return realUrl
    }

    /**
     * 定时器 播放进度超过6秒 seekTo 0
     */
    private fun initTimer() {

        // The animator is built once per holder and only restarted afterwards. Each 100 ms repeat
        // reads the position, so a position of 6100 ms triggers seekTo(0).
        if (animationTimer == null) {
            animationTimer = ValueAnimator.ofFloat(0f, 1f)
            animationTimer?.duration = 100 // 百毫秒更新一次进度
            animationTimer?.repeatMode = ValueAnimator.RESTART  //重复模式：重新开始
            animationTimer?.repeatCount = ValueAnimator.INFINITE //无限重复
            animationTimer?.addListener(object : Animator.AnimatorListener {

                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {
                    if ((player?.getCurrentPosition() ?: 0L) > 6000L) {
                        player?.seekTo(0L)
                        Logger.debugWithTag("topic", "猫友圈视频-定时器-大于6秒了 seekTo 0 ")
                    }

                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {

                }
            })
        }


        animationTimer?.start()
    }

    private fun initPlayer(entity: PetHotTopicInfoV2) {
        val realUrl = getVideoUrl(entity)

        val oldPlayerCacheKey = playerCacheKey
        // Example: layoutPosition 3, URL u and circleType 1 give the key
        // "3_u_hotTopic_circleType=1", so the same video at another position or in another circle
        // type gets its own player.
        playerCacheKey = createPlayerKey(realUrl)
        playerCacheKey = "${playerCacheKey}_hotTopic_circleType=${circleType}" //话题 + 针对圈子的唯一区分
        // When the holder is rebound to a different key, the old entry is removed so the cache
        // does not keep a player this holder no longer shows.
        if (oldPlayerCacheKey != null && oldPlayerCacheKey != playerCacheKey) {
            PetCircleExoPlayerCache.removePlayer(oldPlayerCacheKey)
        }

        // 从 Cache 读出播放器
        player = PetCircleExoPlayerCache[playerCacheKey]
        // player == null 表示是刚开始 没有 Cache
        if (player == null) {
            // Only reached on a cache miss; a cached player is attached to the view as it is,
            // without new params or a new listener.
            val params = PlayerParams()
            params.cacheAllowed = PetAbConfigConstants.enabled // 开启视频缓存
            params.useOkHttp = false
            params.autoPlay = false
            params.cacheEnabled = true //缓存 开启
            // Playback may begin after 1000 ms of buffer, and the buffer is held at 15000 ms.
            params.bufferForPlaybackMs = 1000 //缓冲为播放的最短的时间
            params.minBufferMs = 15000 // 缓冲最小的时间
            params.maxBufferMs = 15000 // 最大缓冲时间
            player = PetExoPlayerImpl(itemView.context, params)
            player?.setDataSource(realUrl)

            // 播放器Cache 起来
            player?.let { PetCircleExoPlayerCache.put(playerCacheKey, it) }

            player?.setLooping(true)
            player?.setPlayWhenReady(false)
            //默认没有选中 不开启声音
            player?.getPlayer()?.volume = 0f

            // Shows the cover while the player is idle and hides it once it is ready with
            // playWhenReady set.
            playListener = object : PetPlayListener {


                override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
                    super.onPlayerStateChanged(playWhenReady, state)
                    Logger.debugWithTag("topic", "猫友圈视频-播放器状态-${state}")
                    if (state == PetPlayStatus.statusIdle) {
                        // 未准备 播放器 显示封面
                        itemView.findViewById<RoundImageView>(R.id.iv_topic_img).visibility = View.VISIBLE
                        Logger.debugWithTag("topic", "猫友圈视频-播放器状态-STATE_IDLE")

                    } else if (state == PetPlayStatus.statusReady) {

                        if (playWhenReady) {
                            Logger.debugWithTag("topic", "猫友圈视频-播放器状态-playWhenReady")
                            itemView.findViewById<RoundImageView>(R.id.iv_topic_img).visibility = View.INVISIBLE

                            // The timer starts only for clips longer than 6000 ms; shorter clips
                            // just loop through the player's own looping.
                            if ((player?.getDuration() ?: 0L) > 6000L) {
                                initTimer()
                                Logger.debugWithTag("topic", "猫友圈视频-播放器状态-大于6秒，启动定时器")
                            }
                        }

                    } else if (state == PetPlayStatus.statusBuffering) {
                        Logger.debugWithTag("topic", "猫友圈视频-播放器状态-缓冲中---")
                    } else if (state == PetPlayStatus.statusEnded) {
                        Logger.debugWithTag("topic", "猫友圈视频-播放器状态释放播放器---")
                    }

                }

            }
            playListener?.let { player?.addListener(it) }
            // Prepared after the listener is added, so the first state changes reach it.
            player?.prepare()
        }

        val playerView: PlayerView = itemView.findViewById(R.id.playerView)
        // Binds the cached or new player to this holder's view.
        playerView.player = player?.getPlayer()

    }

    override fun onStart() {
        player?.start()
        Logger.debugWithTag("topic", "话题-视频-播放-开始")
    }

    override fun onPause() {
        player?.pause()
        animationTimer?.cancel()
        Logger.debugWithTag("topic", "话题-视频-播放-暂停")
    }

    private fun createPlayerKey(realUrl: String): String {
        return layoutPosition.toString() + "_" + realUrl
    }

    override fun onViewRecycled(holder: PetHotTopicViewHolder) {
        super.onViewRecycled(holder)

        // Cancels any cover load still pending for this reused view.
        Glide.clear(itemView.findViewById<View>(R.id.iv_topic_img))

        // After this removal, the next bind for this key builds a fresh player.
        PetCircleExoPlayerCache.removePlayer(playerCacheKey)
    }

    override fun onViewAttachedToWindow(holder: PetHotTopicViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Setting playWhenReady makes the next ready state hide the cover and, for long clips,
        // start the timer.
        player?.setPlayWhenReady(true)
        player?.start()


    }

    override fun onViewDetachedFromWindow(holder: PetHotTopicViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The timer is cancelled with playback, and it restarts only through the ready-state
        // callback.
        player?.pause()
        animationTimer?.cancel()
    }
}

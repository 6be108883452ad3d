/*
 * Binds a feed record with a video into a list item and readies a paused player for it. The video
 * card is sized from the record's orientation flag or its dimensions, and a cover snapshot is then
 * loaded with Glide and scaled. The IPlayer is taken from PetCircleExoPlayerCache under a key
 * built from position, URL and circleType, and is created and cached on a miss. A caller drives
 * startPlay and stopPlay, and the companion's curPlayer setter pauses and rewinds the previously
 * current player on every change, so one player is tracked as current at a time. A PetPlayListener
 * switches the cover placeholder, fades the card in, reports first-frame timing once per start and
 * logs end-of-play exposure. The visible-ratio methods return on-screen fractions of the
 * PlayerView for the caller to use.
 */
package com.pet.circle.main.adapter

import android.animation.ObjectAnimator
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.PetUserJuBaoMpass
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbtCircleUtil
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerParams
import com.hello.petplayer.impl.PetExoPlayerImpl
import com.hello.petplayer.impl.PetPlayStatus
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.manager.PetCircleExoPlayerCache
import com.hello.petplayer.ubt.PetVideoUbt
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.pet.config.PetAbConfigConstants
import com.cytavel.vehicle.ui.utils.dp2px
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setNoDoubleClickListener
import com.pet.circle.main.widget.ExpandTextView

/**
 * The holder keeps its player, listener and cover target between binds, so a rebind must detach
 * the old listener before it replaces the player.
 */
class PetCircleVideoViewHolder constructor(itemView: View) : PetCircleViewHolder(itemView) {

    /**
     * Rebuilt on each full bind, for example position 3, URL "u" and circleType 2 give
     * "3_u_circleType=2".
     */
    private var playerCacheKey: String? = null
    /**
     * This player may be the same instance that the cache hands to another holder with an equal
     * key.
     */
    private var player: IPlayer? = null
    /**
     * Kept so the next bind can remove it from the outgoing player before the field is
     * overwritten.
     */
    private var playListener: PetPlayListener? = null
    /**
     * Held so release can clear a cover load that is still pending.
     */
    private var coverIamge: SimpleTarget<Bitmap>? = null


    /**
     * 播放器绑定数据
     */
    override fun bind(
        position: Int,
        entity: PetCircleFeedListRecord,
        uiCommentListener: PetCircleUIListener,
        payloads: MutableList<Any>
    ) {
        super.bind(position, entity, uiCommentListener, payloads)

        // Only a full bind rebuilds the item. A bind with payloads changes nothing here beyond
        // what super.bind does.
        if (payloads.isEmpty()) {
            val videoInfo = PetVideoUbt.VideoInfo()
            val videos = entity.videos
            var videoUrl = if (videos.isNullOrEmpty()) "" else videos[0]?.url
            // With no videos or a blank first URL, the card is hidden and videoUrl becomes "". The
            // rest of the bind still runs with that empty string.
            if (videoUrl.isNullOrEmpty()) {
                itemView.findViewById<CardView>(R.id.cv_layout_video).visibility = View.GONE
                videoUrl = ""
            } else {
                itemView.findViewById<CardView>(R.id.cv_layout_video).visibility = View.VISIBLE
            }
            videoInfo.videoUrl = videoUrl
            videoInfo.nickname = entity.nickname

            videoInfo.contentId = entity.id
            videoInfo.isCircle = false
            videoInfo.pageSource = ""
            videoInfo.isCircle = true

            val content = entity.content.toString()
            // The check is on the raw field, while display and the newline test use its toString
            // form. Content that is exactly one newline is set but then hidden.
            if (!TextUtils.isEmpty(entity.content)) {
                itemView.findViewById<ExpandTextView>(R.id.tvContent).setContent(
                    content,
                    entity.topicList,
                    PetCircleUtils.getCliSource(circleType),
                    entity.isExpand,
                    entity.extra_info ?: "",
                    adSource
                )
                if (content.isNotEmpty()) {
                    if (content == "\n") {
                        itemView.findViewById<ExpandTextView>(R.id.tvContent).visibility = View.GONE
                    } else {
                        itemView.findViewById<ExpandTextView>(R.id.tvContent).visibility = View.VISIBLE
                    }
                } else {
                    itemView.findViewById<ExpandTextView>(R.id.tvContent).visibility = View.GONE
                }


            } else {
                itemView.findViewById<ExpandTextView>(R.id.tvContent).visibility = View.GONE
            }

            // The cat house fields are copied only when both the name and the id are present.
            if (entity.catHouseName != null && entity.catHouseId != null) {
                videoInfo.catHouseName = entity.catHouseName
                videoInfo.catHouseId = entity.catHouseId
            }


            if ((entity.videos?.size ?: 0) > 0) {
                val width = entity.videos?.get(0)?.width
                val height = entity.videos?.get(0)?.height

                Logger.debug("video--> " + entity.content + " " + width + " : " + height)

                // An orientation value takes precedence over the raw dimensions. When it is
                // absent, null width or height becomes 0, and 0 by 0 takes the equal-sides branch
                // of setVideoViewSize2.
                if (entity.videos?.get(0)?.orientation != null) {
                    resetVideoSize(entity.videos?.get(0)?.orientation == "vertical", videoUrl)
                } else {
                    setVideoViewSize2(width?.toInt() ?: 0, height?.toInt() ?: 0, videoUrl)
                }
            }

            playerCacheKey = createPlayerKey(videoUrl) + "_circleType=" + circleType
            // The listener must come off the old player first. Otherwise that player, which may
            // stay cached, would keep driving this item's views.
            playListener?.let { player?.getPlayer()?.removeListener(it) }
            player = PetCircleExoPlayerCache.get(playerCacheKey)
            if (player == null) {
                // Both the A/B group and cacheAllowed follow the same PetAbConfigConstants flag.
                videoInfo.abGroup = if (PetAbConfigConstants.enabled) 1 else 0
                videoInfo.fromCache = false
                player = PetExoPlayerImpl(
                    itemView.context,
                    PlayerParams().apply {
                        cacheAllowed = PetAbConfigConstants.enabled
                        useOkHttp = false
                        autoPlay = false
                        cacheEnabled = true
                        this.videoInfo = videoInfo
                        // Passed to the player as 1 s of buffer before playback starts, with the
                        // buffer held at 15 s both minimum and maximum.
                        bufferForPlaybackMs = 1000
                        minBufferMs = 15000
                        maxBufferMs = 15000
                    }
                )
                player?.setDataSource(videoUrl)
                player?.let {
                    PetCircleExoPlayerCache.put(playerCacheKey, it)
                }
            } else {
                // On a cache hit the existing player is reused, and only its tracking info is
                // swapped.
                player?.setUbtVideoInfo(videoInfo)
            }
            itemView.findViewById<PlayerView>(R.id.playerView).player = player?.getPlayer()
            // Every bind leaves the player paused. Playback starts only through startPlay.
            player?.setPlayWhenReady(false)
            player?.getPlayer()?.volume =
                if (PetCircleUIHelper.videoIsMute.get()) 0F else 1F
            // Set on both paths, because the listener below compares by identity against this
            // exact videoInfo instance.
            player?.setUbtVideoInfo(videoInfo)
            playListener = object : PetPlayListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
                    super.onPlayerStateChanged(playWhenReady, state)
                    Logger.debugWithTag("", "" + state)
                    // A later bind, here or in another holder sharing the cached player, installs
                    // a different VideoInfo. Callbacks belonging to that newer bind are then
                    // ignored.
                    if (player?.getUbtVideoInfo() !== videoInfo) {
                        Logger.debugWithTag("", "" + entity.nickname)
                        return
                    }
                    if (state == PetPlayStatus.statusIdle) {
                        itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).visibility = View.VISIBLE
                    } else if (state == PetPlayStatus.statusReady) {
                        // The placeholder is hidden and timing is reported only when the player is
                        // ready and was also asked to play. A ready but paused player keeps the
                        // cover.
                        if (playWhenReady) {
                            itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).visibility = View.INVISIBLE
                            setAlphaAnimator()

                            Logger.debugWithTag("", "" + entity.id)

                            // Each cost is now minus its start mark, or 0 when the mark is unset.
                            // For example, a playStartTime 1200 ms ago gives a playStartCost of
                            // 1200. The costs are computed on curPlayer's info.
                            PetCircleVideoViewHolder.curPlayer?.getUbtVideoInfo()?.let { info ->
                                info.firstFrameCost = System.currentTimeMillis() - info.createTime
                                if (info.preloadTime > 0L) {
                                    info.preloadCost = System.currentTimeMillis() - info.preloadTime
                                } else {
                                    info.preloadCost = 0L
                                }
                                if (info.playStartTime > 0L) {
                                    info.playStartCost = System.currentTimeMillis() - info.playStartTime
                                } else {
                                    info.playStartCost = 0L
                                }
                                info.errorMsg = ""
                                // 每个播放信息只上报一次
                                if (!info.reported) {
                                    info.reported = true
                                    PetVideoUbt.report(videoInfo)
                                }
                            }
                        }
                    } else if (state == PetPlayStatus.statusBuffering) {
                        //开始缓冲
                        Logger.debugWithTag("", "" + entity.id)
                    } else if (state == PetPlayStatus.statusEnded) {
                        //播放结束
                        Logger.debugWithTag("", "" + entity.id)

                        PetRecTraceManager.getRecTraceManager(adSource)?.circleVideoPlayerEndExpose(
                            entity.id ?: "", entity.extra_info ?: ""
                        )

                    }


                }

            }
            playListener?.let {
                player?.addListener(it)
            }
            player?.prepare()
            Logger.debugWithTag(
                "",
                "设置到原始预加载时间" + "--" + videoInfo.preloadTime + "---" + entity.id
            )
            itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).visibility = View.VISIBLE
            // The tap proceeds only once the login check passes its callback. It then records a
            // tracking event and routes to the second-flow page.
            itemView.findViewById<RelativeLayout>(R.id.layoutPlayerController).setNoDoubleClickListener {

                PetCircleUIHelper.checkUserLogin(it.context) {

                    val recTraceManager = PetRecTraceManager.getRecTraceManager(adSource)
                    // 话题详情页
                    if (circleType == 8 || circleType == 9) {
                        recTraceManager?.clickTopicTypeTrack("miaowa_app_topicpage_content_videoplay",entity.id,mBelongTopIdId,circleType)
                    } else {
                        //帖子详情视频播放事件加埋点
                        recTraceManager?.circleContentTrackClick(
                            entity.id.toString(), entity.extra_info ?: ""
                        )
                    }


                    val path = "/pet/secondflow"
                    // The route carries the record id as businessId, a fixed ad source and
                    // blockType "3".
                    HelloRouter.createPathRequest(it.context, path)
                        .putExtra("businessId", entity.id)
                        .putExtra(PetRecTraceManager.KEY_AD_SOURCE, "miaowa_app_more_video")
                        .putExtra("blockType", "3")
                        .start()
                }
            }
            // Selected means sound on. The toggle writes the inverse of the new selection into the
            // shared mute flag and applies it only to this holder's player.
            itemView.findViewById<ImageView>(R.id.imageVolume).setSelected(!PetCircleUIHelper.videoIsMute.get())
            itemView.findViewById<ImageView>(R.id.imageVolume).setNoDoubleClickListener {

                it.isSelected = !it.isSelected
                PetCircleUIHelper.videoIsMute.set(!it.isSelected)
                this.player?.getPlayer()?.volume =
                    if (PetCircleUIHelper.videoIsMute.get()) 0F else 1F
            }

            // Long press copies the text along with the parameters built from the sender and
            // record id. Returning false leaves the event unconsumed.
            itemView.findViewById<ExpandTextView>(R.id.tvContent).setOnLongClickListener {
                Logger.warn("PetCircleVideoHolder ---> bind --->")
                val buildParams = PetUserJuBaoMpass.buildParams(entity.sendUserId, "", entity.id)
                PetCircleUtils.copyToClipBoard(
                    itemView.context,
                    itemView.findViewById<ExpandTextView>(R.id.tvContent).text.toString(),
                    buildParams
                )
                return@setOnLongClickListener false

            }
            // 点击回调
            itemView.findViewById<ExpandTextView>(R.id.tvContent).setClickOptionListener(object :
                ExpandTextView.ClickOptionListener {
                override fun onExpandClick() {
                    // The expanded state is stored on the record so the next full bind restores it
                    // through setContent.
                    entity.isExpand = true

                    //埋点
                    PetRecTraceManager.getRecTraceManager(adSource)?.readMoreClickTrack(
                        entity.id ?: "", entity.extra_info ?: ""
                    )
                }

                override fun onCollapseClick() {
                    entity.isExpand = false

                    //展开部分：点击“收起”
                    PetUbtCircleUtil.clickReadBackTrack(entity.id ?: "", entity.extra_info ?: "")

                }
            })
        }
    }


    /**
     * Landscape uses imgMaxWidth, and square uses 226dp. Portrait uses 56dp when width/height is
     * at most 0.2478, otherwise the smaller of width and imgMaxWidth. For example, 100x500 gives a
     * ratio of 0.2 and a width of 56dp. A derived height above 226dp is clamped to 226dp and the
     * width is recomputed.
     */
    private fun setVideoViewSize(width: Int, height: Int, videoUrl: String) {
        val ratio = width * 1F / height

        val maxWidth = 226.dp2px()
        val minWidth = 56.dp2px() //最小宽度 56

        var videoWidth = if (width > height) {
            imgMaxWidth
        } else if (width < height) {
            if (ratio <= 0.2478F) {
                minWidth
            } else {
                if (width > imgMaxWidth) imgMaxWidth else width
            }
        } else {
            maxWidth
        }

        itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.width = videoWidth
        val videoHeight = PetCircleUtils.getDstHeight(width, videoWidth, height)
        Logger.debug("$videoWidth : $videoHeight")

        Logger.debug("${226.dp2px()}")
        if (videoHeight > 226.dp2px()) {
            if (ratio <= 0.2478F) {
                itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.width = 56.dp2px()
                Logger.debug("${56.dp2px()}")

            } else {
                videoWidth = PetCircleUtils.getDstWidth(height, 226.dp2px(), width)
                itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.width = videoWidth
                Logger.debug("$videoWidth : $videoHeight")
            }
            itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.height = 226.dp2px()
        } else {
            itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.height = videoHeight
        }

        setVideoCover(
            videoUrl,
            videoWidth,
            videoHeight
        )
    }

    private fun setVideoViewSize2(width: Int, height: Int, videoUrl: String) {
        // Posted so the reference view has been laid out and reports a real width. Before layout,
        // width reads 0.
        itemView.findViewById<View>(R.id.view_max_width)?.post {

            var maxWidth = itemView.findViewById<View>(R.id.view_max_width)?.width ?: 0

            var videoHeight = 0
            when {
                // Square and landscape take the reference width with a 190dp height. Portrait
                // overrides both with 220dp by 310dp.
                width == height -> {
                    videoHeight = 190.dp2px()
                }
                width > height -> {
                    //横版视频
                    videoHeight = 190.dp2px()
                }
                width < height -> {
                    maxWidth = 220.dp2px()
                    videoHeight = 310.dp2px()
                }
            }

            itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.width = maxWidth
            itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.height = videoHeight

            // The cover is sized from the layout params just assigned.
            setVideoCover(
                videoUrl,
                itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.width,
                itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.height
            )
        }
    }

    /**
     * Works like setVideoViewSize2 but picks portrait from the orientation flag alone.
     */
    private fun resetVideoSize(videoVertical: Boolean, videoUrl: String) {
        itemView.findViewById<View>(R.id.view_max_width)?.post {
            var maxWidth = itemView.findViewById<View>(R.id.view_max_width)?.width ?: 0

            var videoHeight = 0
            when (videoVertical) {
                true -> {
                    //竖版视频
                    maxWidth = 220.dp2px()
                    videoHeight = 310.dp2px()
                }
                else -> {
                    //横版视频
                    videoHeight = 190.dp2px()
                }
            }

            // This swaps in a whole new LayoutParams object, so any margins or other fields on the
            // previous params are dropped.
            itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams =
                FrameLayout.LayoutParams(maxWidth, videoHeight)
            setVideoCover(
                videoUrl,
                itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.width,
                itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams.height
            )
        }
    }

    /**
     * The base is 226dp. Portrait keeps that width with a 3:4 height, and landscape swaps to a 4:3
     * width. For example, a base of 678 px gives 678x904 for portrait and 904x678 for landscape.
     */
    private fun resetVideoSize34(videoVertical: Boolean, videoUrl: String) {
        var width: Int = dip2px(itemView.context, 226.0)
        var height = width

        when (videoVertical) {
            true -> {
                //竖版视频，按3:4居中展示
                Logger.debug("video--> 是竖版视频，按3:4居中展示")
                height = (width * 4 / 3.0).toInt()
            }
            else -> {
                //横版视频
                Logger.debug("video--> 是横版视频，按4:3居中展示")
                height = width
                width = (width * 4 / 3.0).toInt()
            }
        }

        itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams = FrameLayout.LayoutParams(width, height)
        setVideoCover(videoUrl, width, height)
    }

    private fun setVideoCover(videoUrl: String, width: Int, height: Int) {
        var url = ""
        // The snapshot side parameter is three quarters of the target side. For example, a target
        // width of 900 gives w_675, and portrait uses h_ from the height instead.
        if (width > height) {
            //横板就用w

            url =
                "$videoUrl?x-oss-process=video/snapshot,t_1000,f_jpg,w_${(width * 0.75).toInt()},ar_auto"
        } else {
            //竖版
            url =
                "$videoUrl?x-oss-process=video/snapshot,t_1000,f_jpg,h_${(height * 0.75).toInt()},ar_auto"
        }

        Logger.debug("video----> url=$url")
        // The card starts transparent so setAlphaAnimator can fade it in once a cover or the first
        // frame arrives.
        itemView.findViewById<CardView>(R.id.cv_layout_video).alpha = 0F
        itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).scaleType = ImageView.ScaleType.CENTER_CROP
        itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).layoutParams.width = width
        itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).layoutParams.height = height
        // The placeholder is cleared so a reused item does not show the previous record's cover
        // while the new one loads.
        itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).setImageBitmap(null)


        // A new target is made on each call. Exceptions while scaling or showing the bitmap are
        // caught and ignored, which leaves the placeholder empty.
        coverIamge = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap?,
                glideAnimation: GlideAnimation<in Bitmap>?
            ) {
                if (resource == null || resource.isRecycled) {
                    return
                }

                try {
                    // The bitmap is scaled along the same side the URL requested, so it matches
                    // the view's width for landscape or its height for portrait.
                    val scaledBitmap: Bitmap =
                        if (width > height) {
                            //横板就用w
                            imageScaleWithWidth(resource, width)
                        } else {
                            //竖版
                            imageScaleWithHeight(resource, height)
                        }

                    if (scaledBitmap.isRecycled) {
                        return
                    }
                    itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).setImageBitmap(scaledBitmap)
                    setAlphaAnimator()
                } catch (e: Exception) {
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).setImageBitmap(null)
            }
        }
        itemView.context?.let {
            if (it is AppCompatActivity) {
                // Glide rejects loads started on a destroyed activity, so the load is skipped in
                // that case.
                if (it.isDestroyed) return@let
            }
            try {
                Glide.with(it).load(url).asBitmap().into(coverIamge)
            } catch (e: Exception) {

            }
        }
    }


    internal fun setAlphaAnimator() {

        // The alpha guard means only the first caller, cover or first frame, starts the 300 ms
        // fade. Once it is running, alpha is above zero.
        if (itemView.findViewById<CardView>(R.id.cv_layout_video).alpha == 0F) {
            val animator = ObjectAnimator.ofFloat(itemView.findViewById<CardView>(R.id.cv_layout_video), "alpha", 0F, 1F)
            animator.duration = 300L
            animator.start()
        }
    }

    /**
     * 相对缩放图片
     *
     * @param bitmap
     * 原图
     * @param dst_w
     * 输出宽度
     */
    fun imageScaleWithWidth(bitmap: Bitmap, dst_w: Int): Bitmap {

        // The scale is uniform, dst_w divided by the source width. For example, 1080 scaled to 540
        // gives 0.5 and halves the height too. Any non-positive size returns the input bitmap
        // unchanged.
        var src_w = bitmap.width
        var src_h = bitmap.height
        var tempBmp = bitmap
        if (src_w > 0 && src_h > 0 && dst_w > 0) {
            val tempWidth = tempBmp.width
            val tempHeight = tempBmp.height
            val scale = dst_w / (tempWidth * 1F)
            val matrix = Matrix()
            matrix.postScale(scale, scale)

            tempBmp = Bitmap.createBitmap(tempBmp, 0, 0,
                tempWidth, tempHeight, matrix, true)
        }

        return tempBmp
    }

    /**
     * 相对缩放图片
     *
     * @param bitmap
     * 原图
     * @param dst_h
     * 输出高度
     */
    fun imageScaleWithHeight(bitmap: Bitmap, dst_h: Int): Bitmap {
        // The height counterpart uses scale dst_h divided by the source height. For example, 1920
        // scaled to 480 gives 0.25 on both axes.
        var src_w = bitmap.width
        var src_h = bitmap.height
        var tempBmp = bitmap
        if (src_w > 0 && src_h > 0 && dst_h > 0) {
            val tempWidth = tempBmp.width
            val tempHeight = tempBmp.height
            val scale = dst_h / (tempHeight * 1F)
            val matrix = Matrix()
            matrix.postScale(scale, scale)

            tempBmp = Bitmap.createBitmap(tempBmp, 0, 0,
                tempWidth, tempHeight, matrix, true)
        }

        return tempBmp
    }

    private fun createPlayerKey(videoUrl: String?): String {
        // The position is part of the key, so the same URL at two positions gets two separate
        // players.
        return (position).toString() + "_" + videoUrl
    }

    fun stopPlay() {
        Logger.debugWithTag("", "")
        player?.stop()
        // Setting curPlayer to null pauses and rewinds whichever player was current, even if it
        // belongs to another holder.
        curPlayer = null
    }

    /*计算视频可视区域比例*/
    fun calcPlayerViewVisibleRatio(): Double {
        return try {
            val rect = IntArray(2)
            itemView.findViewById<PlayerView>(R.id.playerView).getLocationOnScreen(rect)
            val height = Resources.getSystem().displayMetrics.heightPixels
            // A 55dp band at the top counts as hidden. Above that band the visible part is
            // viewHeight + y - top, and below it the visible part is screenHeight - top - y. The
            // result is capped at 1 but not floored, for example 2000 - 150 - 1700 = 150 of 600
            // gives 0.25.
            val top = dip2px(itemView.context, 55.0)
            val viewHeight: Int = itemView.findViewById<PlayerView>(R.id.playerView).height
            val yPos = rect[1]
            val showHeight = if (yPos - top < 0) {
                viewHeight + yPos - top
            } else {
                height - top - yPos
            }

            Math.min(showHeight * 1.0 / viewHeight, 1.0)
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
    }

    /*计算视频可视区域比例*/
    fun calcPlayerViewVisibleRatio2(): DoubleArray {
        return try {
            val rect = IntArray(2)
            itemView.findViewById<PlayerView>(R.id.playerView).getLocationOnScreen(rect)
            val height = Resources.getSystem().displayMetrics.heightPixels
            val viewHeight: Int = itemView.findViewById<PlayerView>(R.id.playerView).height
            val yPos = rect[1]


            // These reduce to 0.75*H - y and 0.25*H - y. For example, with H 2000, y 1200 and a
            // 600 px view, the results are 0.5 and about -1.17, neither clamped.
            var showHeightUpToMiddle = height - (height - 0.75 * height) - yPos
            var showHeightFromTop = height - (height - 0.25 * height) - yPos


            return doubleArrayOf(
                showHeightUpToMiddle * 1.0 / viewHeight,
                showHeightFromTop * 1.0 / viewHeight
            )
        } catch (e: Exception) {
            e.printStackTrace()
            doubleArrayOf(0.0, 0.0)
        }
    }


    fun startPlay() {
        // The setter runs first and pauses and rewinds the previous current player, even if that
        // is this same player.
        curPlayer = player
        player?.seekTo(0)//从头开始播
        Logger.debugWithTag("", "")
        player?.setPlayWhenReady(true)
        player?.getUbtVideoInfo()?.run {
            // Resetting the start mark and the reported flag lets the ready-state handler report
            // once more for this start.
            playStartTime = System.currentTimeMillis()
            reported = false
        }
        player?.start()


    }

    fun isPlaying(): Boolean {
        // Returns false when no player has been bound.
        return player?.isPlaying() ?: false
    }

    override fun release(holder: PetCircleViewHolder) {
        super.release(holder)
        Logger.debugWithTag("", "")
        this.coverIamge?.run {
            // Clearing the Glide target stops a pending cover load from landing on a reused item.
            Glide.clear(this)
        }

    }

    /**
     * curPlayer is shared by all instances of this holder. Its private setter means only this
     * class assigns it, and every assignment, including the same or a null value, first pauses and
     * rewinds the outgoing player.
     */
    companion object {

        // 正在播放的 player 对象
        var curPlayer: IPlayer? = null
            private set(value) {
                field?.pause()
                field?.seekTo(0)
                field = value
            }
    }

}

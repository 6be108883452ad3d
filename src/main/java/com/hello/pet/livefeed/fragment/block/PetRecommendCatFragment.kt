/*
 * Shows one recommendation block made of four parts: a map that cannot be moved by touch and is
 * centred near the device location, an info card that pops up over that location, a muted intro
 * video with a pause overlay and a captured-frame cover, and two auto-scrolling text marquees.
 * onViewCreated wires the listeners, sets up the map, fills the views from fetchCurrentBlockData()
 * and then builds the player, in that order. onResume reloads the block's sub-data and refreshes
 * the views again. The methods share state through hasShowInfoWindow, lastCanLocation, the running
 * info-window animator and the player. Tapping the card button records a click, queries the room
 * state, and then either opens a follow-up page and removes this block or shows a message.
 */
package com.hello.pet.livefeed.fragment.block

import android.animation.AnimatorSet
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.amap.api.location.AMapLocation
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.Projection
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.MyLocationStyle
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoSize
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.widget.MyMapView
import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.LocationUtils
import com.hello.pet.support.utils.dpToPx
import com.hello.pet.ui.utils.PetMapInfoWindowAnimatorUtils
import com.hello.pet.ui.widget.PetTextListAutoScrollView
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerParams
import com.hello.petplayer.impl.PetExoPlayerImpl
import com.hello.petplayer.impl.PetPlayStatus
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.livevideo.utils.PetVideoUtils
import com.hello.petplayer.ubt.PetVideoUbt
import com.cytavel.ads.ext.visible
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.makeramen.roundedimageview.RoundedImageView
import java.util.ArrayList
import java.util.HashMap

class PetRecommendCatFragment : PetBaseBlockFragment() {

    companion object {

        /**
         * The data map is written straight to the mData field, so the arguments Bundle stays
         * empty; the block data is present only on instances built through this factory.
         */
        fun newInstance(mData: Map<String, Any>?): PetRecommendCatFragment {
            val args = Bundle()
            val fragment = PetRecommendCatFragment()
            fragment.setArguments(args)
            fragment.mData = mData
            return fragment
        }
    }

    private val TAG: String = "PetRecommendCatFragment"

    /**
     * Set to true once the info window animation starts; cleared in onPause and when the map
     * camera settles, ahead of a refresh.
     */
    private var hasShowInfoWindow = false

    /**
     * Starts true and becomes false when location services are off and the static map picture is
     * shown instead. The next refresh with services back on sees false, asks for one location fix
     * and re-centres the map.
     */
    private var lastCanLocation = true

    /**
     * Holds the running show animation so it can be ended before a new one starts and when the
     * view is destroyed.
     */
    private var infoWindowAnimatorSet: AnimatorSet? = null

    /**
     * Tracking info handed to the player through PlayerParams; initVideoPlayer fills in the cat
     * house id, the name and the source type.
     */
    private var petVideoUbt: PetVideoUbt.VideoInfo? = PetVideoUbt.VideoInfo()

    override fun getContentViewId(): Int {
        return R.layout.pet_recommend_cat_fragment_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * A null list leaves the marquee as it is. Otherwise the marquee is made visible, given its
     * layout settings (white text background, black text, 10dp and 8dp sizes) and started on the
     * list.
     */
    private fun showCatManApplyRecordsView(mardueeList: ArrayList<String>?) {
        if (mardueeList == null) {
            return
        }

        requireView().findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.visible()
        requireView().findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.initView(3,
            R.drawable.pet_block_text_bg_white,
            Color.BLACK,
            dpToPx(10),
            dpToPx(8), true)
        requireView().findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.start(mardueeList)

    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // playView must be found here, before initVideoPlayer attaches the player to it.
        playView = mRootView?.findViewById<PlayerView>(R.id.house_video)
        // The map view gets the saved state before initMapView touches its map.
        requireView().findViewById<MyMapView>(R.id.apply_map_view)?.onCreate(savedInstanceState)

        // refreshViewData can position the info window from the map projection, so it runs after
        // initMapView. The player is created last, which means videoPlayer is still null during
        // the first setInfoWindowVisible call and playback is not started from there.
        initListener()
        initMapView()
        refreshViewData()
        initVideoPlayer()
    }

    private var playView: PlayerView? = null

    /**
     * Builds a caching ExoPlayer wrapper that needs 1000 ms of buffer to begin playback and keeps
     * min and max buffer at 15000 ms. It attaches the player to playView, loads the intro video
     * (or a fixed fallback URL), turns repeat off and hooks state callbacks. The closing prepare,
     * seek to 0, pause and mute leave the first frame ready but not playing, even though autoPlay
     * is set.
     */
    private fun initVideoPlayer() {

        if (petVideoUbt == null) {
            petVideoUbt = PetVideoUbt.VideoInfo()
        }
        petVideoUbt?.catHouseId = fetchCurrentBlockData()?.catHouseId
        petVideoUbt?.catHouseName = fetchCurrentBlockData()?.catHouseName
        petVideoUbt?.sourceType = 6
        videoPlayer = PetExoPlayerImpl(requireContext(),
            PlayerParams().apply {
                autoPlay = true
                cacheEnabled = true
                cacheAllowed = true
                videoInfo = petVideoUbt
                bufferForPlaybackMs = 1000
                minBufferMs = 15000
                maxBufferMs = 15000
            })

        playView?.setPlayer(videoPlayer?.getPlayer())

        videoPlayer?.setDataSource(
            fetchCurrentBlockData()?.recommendCatHouseDetail?.getIntroduceInfo()?.introduceVideoUrl
                ?: "https://pet-cdn.example/Caches/hZeZv_sub_living_video.mp4")
        videoPlayer?.getPlayer()?.setRepeatMode(Player.REPEAT_MODE_OFF)
        videoPlayer?.addListener(object : PetPlayListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                // Once the player is ready and set to play, the video view is shown and the pause
                // icon and default cover are hidden.
                if (playWhenReady && playbackState == PetPlayStatus.Companion.statusReady) {
                    //开始播放
                    Logger.debugWithTag("", "")
                    requireView().findViewById<PlayerView>(R.id.house_video)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_video_pause)?.visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_video_default_cover)?.visibility = View.GONE
                }

                if (playbackState == PetPlayStatus.Companion.statusBuffering) {
                    Logger.debugWithTag(TAG, "正在缓存视频----1--playWhenReady:-${playWhenReady}")
                }

                // At the end of the video the pause icon is shown again, and the player is
                // re-prepared at 1 ms, paused and muted. A later tap on the pause icon then plays
                // from the start instead of resuming in the ended state.
                if (playbackState == PetPlayStatus.Companion.statusEnded) {
                    Logger.debugWithTag(TAG, "视频播放完成----1--playWhenReady:-${playWhenReady}")
                    requireView().findViewById<ImageView>(R.id.iv_video_pause)?.visibility = View.VISIBLE
                    videoPlayer?.seekTo(1L)
                    videoPlayer?.setPlayWhenReady(false)
                    videoPlayer?.prepare()
                    videoPlayer?.setVolume(0f)
                    videoPlayer?.pause()
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                Logger.debugWithTag("", "--1-video 错误--${error.message}---${error.errorCodeName}")
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                super.onVideoSizeChanged(videoSize)
                Logger.debugWithTag("", "${videoSize.width}---${videoSize.height}")
            }


        })

        playView?.apply {
            // Zoom mode fills the view and crops the video. The built-in controller is fully
            // disabled, so only the click listeners in this file control playback.
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM//全屏展示
            setControllerAutoShow(false)
            hideController()
            useController = false
            controllerHideOnTouch = true
            setControllerAutoShow(false)
            setShowRewindButton(false)
            setShowFastForwardButton(false)
            setShowNextButton(false)
            setShowPreviousButton(false)
            setShowMultiWindowTimeBar(false)
            // Keeping content on reset and using a transparent shutter avoids a black frame when
            // the player is re-prepared.
            setKeepContentOnPlayerReset(true)
            setShutterBackgroundColor(Color.TRANSPARENT)
        }
        playView?.apply {
            // Tapping the video pauses it, mutes it, shows the pause icon and captures the current
            // frame as the cover.
            setOnClickListener {
                //切换暂停状态
                requireView().findViewById<ImageView>(R.id.iv_video_pause)?.visibility = View.VISIBLE
                setVideoCover()
                videoPlayer?.pause()
                videoPlayer?.setVolume(0f)
            }
        }
        videoPlayer?.prepare()
        videoPlayer?.seekTo(0L)
        videoPlayer?.pause()
        videoPlayer?.setVolume(0f)

    }

    /**
     * Below API N the method returns and no cover is set. A SurfaceView frame is captured
     * asynchronously by PetVideoUtils, with height passed before width, and the callback shows the
     * bitmap. A TextureView frame is read synchronously and only while playing; otherwise the
     * previous tempBitmap is reused, and it may still be null.
     */
    private fun setVideoCover() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }
        if (requireView().findViewById<PlayerView>(R.id.house_video) == null) {
            return
        }
        if (requireView().findViewById<PlayerView>(R.id.house_video)?.videoSurfaceView is SurfaceView) {
            PetVideoUtils.captureSurfaceFrame(requireView().findViewById<PlayerView>(R.id.house_video)
                ?.videoSurfaceView as SurfaceView,
                requireView().findViewById<PlayerView>(R.id.house_video).height,
                requireView().findViewById<PlayerView>(R.id.house_video).width) {
                requireView().findViewById<ImageView>(R.id.iv_video_cover)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_video_cover)?.setImageBitmap(it)
            }
        } else if (requireView().findViewById<PlayerView>(R.id.house_video)?.videoSurfaceView is TextureView) {
            if (videoPlayer != null && videoPlayer?.isPlaying() == true) {
                tempBitmap =
                    (requireView().findViewById<PlayerView>(R.id.house_video)?.videoSurfaceView as TextureView).bitmap
            }
            Logger.debugWithTag("", "${tempBitmap != null}j截图是否为空")
            requireView().findViewById<ImageView>(R.id.iv_video_cover)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_video_cover)?.setImageBitmap(tempBitmap)
        }
    }


    /**
     * Last frame read from a TextureView, kept between calls to setVideoCover.
     */
    private var tempBitmap: Bitmap? = null

    private var videoPlayer: IPlayer? = null


    /**
     * The camera target is shifted north by 0.0218 × density degrees and east by 0.0002 × density
     * at zoom 12. With density 3 that is +0.0654 latitude and +0.0006 longitude, which puts the
     * device location below the centre of the map.
     */
    private fun initMapView() {
        val density = Resources.getSystem().displayMetrics.density
        val latLng = LocationManager.getInstance().latLng
        var topMLat = latLng.latitude + (0.0218 * density)
        var topMLon = latLng.longitude + (0.0002 * density)
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(com.amap.api.maps2d.model.LatLng(topMLat, topMLon),
            12.0f)

        val mapView = requireView().findViewById<MyMapView>(R.id.apply_map_view)
        mapView?.let {
            it.map?.let {
                // Zoom buttons and scroll and zoom gestures are turned off, so the map is a fixed
                // backdrop.
                it.uiSettings.isZoomControlsEnabled = false //缩放按钮

                it.uiSettings.isScrollGesturesEnabled = false//手势滚动事件
                it.uiSettings.isZoomGesturesEnabled = false//手势缩放

                val mMyLocationStyle = MyLocationStyle()
                it.setMyLocationStyle(mMyLocationStyle)
                it.moveCamera(cameraUpdate)
                it.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {

                    override fun onCameraChange(p0: CameraPosition?) {
                    }

                    // When the camera settles, and only if card info exists and this block is the
                    // current one, the flag is reset and the views are refreshed. That refresh
                    // positions the info window against the projection after the move.
                    override fun onCameraChangeFinish(p0: CameraPosition?) {
                        fetchCurrentBlockData()?.blockData?.authorizedCardInfo?.let {
                            if (isCurrentBlockPosition()) {
                                hasShowInfoWindow = false
                                refreshViewData()
                            }

                        }
                    }

                })
            }
        }
    }

    /**
     * Returns early if the window is already VISIBLE. Otherwise it projects the device location to
     * a screen point and puts the window's bottom edge on it: topMargin = point.y − height, so y =
     * 600 and height = 200 gives 400. Without a projection, y counts as 0 and the margin becomes
     * −height.
     */
    private fun setInfoWindowVisible() {

        if (requireView().findViewById<View>(R.id.in_info_window)?.visibility == View.VISIBLE) {
            return
        }

        val latLng = LocationManager.getInstance().latLng
        val mapView = requireView().findViewById<MyMapView>(R.id.apply_map_view)
        val aMap: AMap? = mapView?.map
        val p: Projection? = aMap?.projection

        var point: Point? = null
        if (mapView != null && aMap != null && p != null) {
            point = p.toScreenLocation(
                com.amap.api.maps2d.model.LatLng(latLng.latitude, latLng.longitude))
        }

        val inInfoWindow = requireView().findViewById<View>(R.id.in_info_window)
        val panHeight = inInfoWindow?.height ?: 0
        // A zero height means the window has not been laid out yet, so nothing is positioned or
        // animated on this call.
        if (panHeight == 0) {
            return
        }
        val mInInfoWindow = requireView().findViewById<View>(R.id.in_info_window)
        val mParam: ConstraintLayout.LayoutParams? =
            mInInfoWindow?.layoutParams as ConstraintLayout.LayoutParams?
        mParam?.let {
            it.topMargin = (point?.y ?: 0) - panHeight
        }
        requireView().findViewById<View>(R.id.in_info_window)?.layoutParams = mParam
        // Any running animation is ended, and the window is set INVISIBLE, before a new 500 ms
        // show animation starts.
        infoWindowAnimatorSet?.end()
        requireView().findViewById<View>(R.id.in_info_window)?.visibility = View.INVISIBLE
        hasShowInfoWindow = true
        infoWindowAnimatorSet = PetMapInfoWindowAnimatorUtils.startShowAnimator(
            requireView().findViewById<View>(R.id.in_info_window),
            500L)

        // Showing the card also starts muted playback if a player exists and is not already
        // playing.
        if (videoPlayer == null || videoPlayer?.isPlaying() == false) {
            videoPlayer?.start()
            videoPlayer?.setVolume(0f)
        }
    }

    private fun setShadowColor() {
        // Shadow colours are set only on API P and above, on both description text views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            requireView().findViewById<TextView>(R.id.tv_cat_house_desc)
                ?.outlineAmbientShadowColor = ColorParser.parseColor("")
            requireView().findViewById<TextView>(R.id.tv_city_cat_house_desc)
                ?.outlineAmbientShadowColor = ColorParser.parseColor("")
            requireView().findViewById<TextView>(R.id.tv_city_cat_house_desc)
                ?.outlineSpotShadowColor = ColorParser.parseColor("")
            requireView().findViewById<TextView>(R.id.tv_cat_house_desc)
                ?.outlineSpotShadowColor = ColorParser.parseColor("")
        }
    }

    private fun initListener() {

        setShadowColor()

        // The pause icon resumes playback muted and hides both itself and the captured-frame
        // cover.
        requireView().findViewById<ImageView>(R.id.iv_video_pause)?.setOnClickListener {
            videoPlayer?.start()
            videoPlayer?.setVolume(0f)

            requireView().findViewById<ImageView>(R.id.iv_video_pause)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_video_cover)?.visibility = View.GONE
        }

        // The click event carries cat_house_id, tabType (2 when currentTabPosition is 0, else 1),
        // sameCityFlag and the ad source.
        requireView().findViewById<TextView>(R.id.tv_cat_house_desc)?.setOnClickListener {
            val subSuccessMap = HashMap<String, String>()
            subSuccessMap.put("cat_house_id", fetchCurrentBlockData()?.localBlockId ?: "")
            val tabType = currentTabPosition
            "${if (tabType == 0) 2 else 1}".also {
                subSuccessMap.put("tabType", it)
            }
            subSuccessMap.put("sameCityFlag", fetchCurrentBlockData()?.blockData?.sameCityFlag ?: "")
            val ubtInfo = PetBaseUbtInfo()
            ubtInfo.adSource = mAdSource
            PetUbt.trackClickHash(PetClickEvent("miaowa_app_homepage_subscribecard_cli",
                "miaowa_homepage"), subSuccessMap, ubtInfo)

            Logger.debugWithTag("", "${fetchCurrentBlockData()?.localBlockId}")
            // State 1 opens the follow-up page with the house id and ad source, and removes this
            // block 500 ms later. State 103 shows a message. Any other state does nothing.
            blockDataService?.queryRoomState("${fetchCurrentBlockData()?.localBlockId ?: ""}") { state ->
                if (state == 1) {
                    requireView().findViewById<TextView>(R.id.tv_cat_house_desc)
                        ?.postDelayed({
                            // The fragment may have been detached during the delay; in that case
                            // the block is not removed.
                            if (context == null) {
                                return@postDelayed
                            }
                            PetLiveTabServiceInstance
                                .removeBlock("${fetchCurrentBlockData()?.localBlockId ?: ""}",
                                    "${fetchCurrentBlockData()?.templateKey ?: ""}")
                        }, 500L)

                    HelloRouter.createPathRequest(context, "/pet/secondflow")
                        .putExtra("cathouseId", fetchCurrentBlockData()?.localBlockId)
                        .putExtra(PetRecTraceManager.KEY_AD_SOURCE, mAdSource
                        )
                        .start()
                } else if (state == 103) {
                    showMessage("")
                }
            }

        }//按钮点击

    }

    override fun refreshData(blockRoomData: BlockRoomData?) {

    }

    /**
     * Returns when detached. With a background image URL and location services off, a static
     * picture covers the map and lastCanLocation is cleared. Otherwise a return to location-on
     * triggers one location request that re-initialises the map on success; failures are ignored.
     * The picture is then hidden.
     */
    private fun refreshViewData() {

        if (context == null) {
            return
        }
        val mContext = context!!
        val mapUrl: String? = fetchCurrentBlockData()?.blockData?.backgroundImageUrl
        if (!TextUtils.isEmpty(mapUrl) && !LocationUtils.isLocationServiceEnabled(mContext)) {
            // 是否可以定位,有定位权限后
            Glide.with(mContext)
                .load(mapUrl)
                .asBitmap()
                .dontAnimate()
                .into(requireView().findViewById<RoundedImageView>(R.id.iv_map_picture))
            requireView().findViewById<RoundedImageView>(R.id.iv_map_picture)?.visibility = View.VISIBLE
            lastCanLocation = false
        } else {
            if (!lastCanLocation) {
                LocationManager.getInstance().getOnceLocation(mContext, object : LocationListener {
                    override fun onLocationSuccess(aMapLocation: AMapLocation?) {
                        initMapView()
                    }

                    override fun onLocationFail(statusCode: Int, des: String) {

                    }
                })
            }
            lastCanLocation = true
            requireView().findViewById<RoundedImageView>(R.id.iv_map_picture)?.visibility = View.GONE
        }

        // Fills the info window from the card info. An empty community or suffix hides its text
        // view. After the fields are set, the window is positioned and animated.
        fetchCurrentBlockData()?.blockData?.authorizedCardInfo?.let { cardInfo ->
            requireView().findViewById<View>(R.id.in_info_window)?.run {
                findViewById<TextView>(R.id.tv_title_layout)?.text = cardInfo.title ?: ""
                if (!TextUtils.isEmpty(cardInfo.community)) {
                    findViewById<TextView>(R.id.tv_area_name)?.text = cardInfo.community ?: ""
                    findViewById<TextView>(R.id.tv_area_name)?.visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_area_name)?.visibility = View.GONE
                }
                if (!TextUtils.isEmpty(cardInfo.communitySuffix)) {
                    findViewById<TextView>(R.id.tv_community_suffix)?.text = cardInfo.communitySuffix ?: ""
                    findViewById<TextView>(R.id.tv_community_suffix)?.visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_community_suffix)?.visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_cat_house_desc)?.text = cardInfo.buttonText ?: ""
            }

            //增加地图定位相关
            setInfoWindowVisible()
        }

        // Both marquees are filled from the recommend detail: the back-card list and the video
        // revolving-door list.
        fetchCurrentBlockData()?.recommendCatHouseDetail?.let { introduce ->
            showCatManApplyRecordsView(introduce.getBackCardMarqueeList())
            showCatManApplyRecordsViewVideo(introduce.getIntroduceInfo()?.revolvingDoor)
        }
    }

    override fun onResume() {
        super.onResume()

        // Only the block at the current position clears map overlays, resumes the map and reloads
        // data.
        if (!isCurrentBlockPosition()) {
            return
        }

        requireView().findViewById<MyMapView>(R.id.apply_map_view)?.map?.clear()
        requireView().findViewById<MyMapView>(R.id.apply_map_view)?.onResume()

        //重新获取配置信息
        blockDataService?.loadRoomSubData(fetchCurrentBlockData()) { dataType, any ->

            if (any !is BlockRoomData) {
                return@loadRoomSubData
            }

            when (dataType) {
                PetRoomSubDataType.DATA_CHANGE -> {
                    if (fetchCurrentBlockData()?.recommendCatHouseDetail == null) {
                        return@loadRoomSubData
                    }
                    videoPlayer?.setDataSource(
                        fetchCurrentBlockData()?.recommendCatHouseDetail?.getIntroduceInfo()?.introduceVideoUrl
                            ?: "https://pet-cdn.example/Caches/hZeZv_sub_living_video.mp4")
                    videoPlayer?.setPlayWhenReady(true)
                    videoPlayer?.prepare()
                    videoPlayer?.setVolume(0f)

                }
                else -> {}
            }
        }
        //ui刷新
        refreshViewData()
    }

    override fun enterPageUbt() {
        super.enterPageUbt()

        // Exposure event with the same keys and tabType mapping as the card button click.
        val fuSuccessMap = HashMap<String, String>()
        fuSuccessMap.put("cat_house_id", fetchCurrentBlockData()?.localBlockId ?: "")
        val tabType = currentTabPosition
        "${if (tabType == 0) 2 else 1}".also {
            fuSuccessMap.put("tabType", it)
        }
        fuSuccessMap.put("sameCityFlag", fetchCurrentBlockData()?.blockData?.sameCityFlag ?: "")
        val ubtInfo = PetBaseUbtInfo()
        ubtInfo.adSource = mAdSource
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage",
            "miaowa_app_homepage_subscribecard_show"), fuSuccessMap, ubtInfo)
    }

    override fun levelPageUbt() {
        super.levelPageUbt()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MyMapView>(R.id.apply_map_view)?.onPause()
        // Hiding the window and clearing the flag lets the next setInfoWindowVisible pass its
        // VISIBLE check and animate again.
        requireView().findViewById<View>(R.id.in_info_window)?.visibility = View.INVISIBLE
        hasShowInfoWindow = false

        // The video is paused and the pause icon is shown, so the user resumes by tapping it.
        videoPlayer?.pause()
        requireView().findViewById<ImageView>(R.id.iv_video_pause)?.visibility = View.VISIBLE
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Low-memory signals are passed on to the map view.
        requireView().findViewById<MyMapView>(R.id.apply_map_view)?.onLowMemory()
    }

    /**
     * A null list leaves the video marquee as it is. Otherwise the marquee is shown with a green
     * tag background and sizes of 10dp and 4dp, then started on the list.
     */
    private fun showCatManApplyRecordsViewVideo(mardueeList: ArrayList<String>?) {
        if (mardueeList == null) {
            return
        }

        requireView().findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records_video)?.visible()
        requireView().findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records_video)?.initView(2,
            R.drawable.pet_block_text_tag_scroll_bg_green,
            ColorParser.parseColor(""),
            dpToPx(10),
            dpToPx(4), false)
        requireView().findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records_video)?.start(mardueeList)

    }

    override fun onSaveInstanceState(outState: Bundle) {

    }

    /**
     * Stops the first marquee, destroys the map through onMyDestroy, ends the info-window
     * animation, and stops and releases the player.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.stop()
        requireView().findViewById<MyMapView>(R.id.apply_map_view)?.onMyDestroy()
        infoWindowAnimatorSet?.end()
        videoPlayer?.stop()
        videoPlayer?.release()
    }
}

/*
 * Shows a fixed map near the user's location with one of two overlay cards: a neighborhood card
 * when blockData.authorizedState is "1" and a city card when it is "0". Each card comes with a
 * pulsing Lottie circle and a position marker. onViewCreated sets up the listeners, then the map,
 * then fills the views; onResume reloads sub data and fills them again, and onPause hides the
 * cards. hasShowInfoWindow and infoWindowAnimatorSet are shared by both card-placing methods, so a
 * card animates in only once per visible period. Tapping either description text logs a click and
 * opens a video dialog that follows the fragment's resume, pause and destroy.
 */
package com.hello.pet.livefeed.fragment.block

import android.animation.AnimatorSet
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.alibaba.fastjson.JSON
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MyLocationStyle
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dialog.PetApplyCatHeroVideoDialog
import com.hello.pet.livefeed.widget.MyMapView
import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.dpToPx
import com.hello.pet.ui.utils.PetMapInfoWindowAnimatorUtils
import com.hello.pet.ui.widget.PetTextListAutoScrollView
import com.cytavel.ads.ext.visible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.Logger
import com.makeramen.roundedimageview.RoundedImageView
import java.util.HashMap

class PetApplyCatHeroFragment : PetBaseBlockFragment() {

    /**
     * Holds the animator from PetMapInfoWindowAnimatorUtils.createAnimator for the card shown
     * last; it is ended before a new one is created and again in onDestroyView.
     */
    private var infoWindowAnimatorSet: AnimatorSet? = null
    /**
     * Set to true only after an animator starts while isShowToUser; cleared in onPause and when
     * the camera settles in authorized state. While true, both set*Visible methods return at once.
     */
    private var hasShowInfoWindow = false
    /**
     * Created fresh on each description tap in showVideoDialog, then resumed, paused and released
     * with the fragment.
     */
    private var petApplyCatHeroVideoDialog: PetApplyCatHeroVideoDialog?= null

    companion object {
        /**
         * The data map is assigned straight to mData; the arguments Bundle stays empty.
         */
        fun newInstance(map: Map<String, Any>) =
                PetApplyCatHeroFragment().apply {
                    arguments = Bundle()
                    mData = map
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_apply_cat_hero_fragment_layout
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    /**
     * A null list leaves the records view as the layout left it; otherwise the view is shown,
     * configured and started scrolling through the list.
     */
    private fun showCatManApplyRecordsView(list: ArrayList<String>?){
        if(list != null){
            view!!.findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.visible()
            view!!.findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.initView(border = 3, background = R.drawable.pet_block_text_bg_white, textColor = Color.BLACK, textSize = 10.dpToPx(),verticalLineH = 8.dpToPx(),showAni = true)
            view!!.findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.start(list)
        }
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map view must get onCreate before initMapView reads its map; refreshViewData runs
        // last because placing a card needs the map projection.
        this.view!!.findViewById<MyMapView>(R.id.apply_map_view)?.onCreate(savedInstanceState)
        initListener()
        initMapView()
        refreshViewData()
    }



    private fun initMapView() {
        // The camera target is shifted north and east of the user by amounts scaled by screen
        // density. For example, density 3 gives +0.0018 latitude and +0.0006 longitude at zoom 17,
        // so the user's point sits below and left of the screen center.
        val scale = Resources.getSystem().displayMetrics.density
        val latLng = LocationManager.getInstance().latLng
        val cameraUpdateFactory = CameraUpdateFactory
                .newLatLngZoom(LatLng(latLng.latitude + 0.0006 * scale, latLng.longitude + scale * 0.0002), 17f)
        // Zoom and scroll gestures are disabled so the map stays still under overlays placed at
        // fixed pixel positions.
        view!!.findViewById<MyMapView>(R.id.apply_map_view)?.map?.apply {
            uiSettings.isZoomControlsEnabled = false
            uiSettings.isScrollGesturesEnabled = false
            uiSettings.isZoomGesturesEnabled = false
            setMyLocationStyle(MyLocationStyle())
            moveCamera(cameraUpdateFactory)
            setOnCameraChangeListener(object : AMap.OnCameraChangeListener{
                override fun onCameraChangeFinish(p0: CameraPosition?) {
                    // Once the camera settles, the projection matches the final view, so the
                    // authorized card is placed again; the flag is reset first to get past the
                    // early return.
                    if(fetchCurrentBlockData()?.blockData?.authorizedState == "1")   {
                        hasShowInfoWindow = false
                        setInfoWindowVisible()
                    }
                }

                override fun onCameraChange(p0: CameraPosition?) {
                }

            })
        }
    }


    override fun refreshData(blockRoomData: BlockRoomData?) {
    }


    /**
     * Projects the user's location to a screen point and lines up the card bottom and the marker
     * bottom at its y. For example, y 600 with a card 200px high gives topMargin 400. An
     * unmeasured card has height 0 and gets topMargin equal to y.
     */
    private fun setInfoWindowVisible() {
        if(hasShowInfoWindow) return

        val latLng = LocationManager.getInstance().latLng

        val projection = view!!.findViewById<MyMapView>(R.id.apply_map_view)?.map?.projection?.toScreenLocation(LatLng(latLng.latitude, latLng.longitude))

        val viewHeight = view!!.findViewById<View>(R.id.in_info_window)?.height ?: 0

        val layoutParams = view!!.findViewById<View>(R.id.in_info_window)?.layoutParams as ConstraintLayout.LayoutParams?

        layoutParams?.topMargin = (projection?.y ?: 0) - viewHeight

        view!!.findViewById<View>(R.id.in_info_window)?.layoutParams = layoutParams

        showCircleLottie(projection?.y)


        //位置调整
        val lipIv = view!!.findViewById<ImageView>(R.id.iv_current_position)?.layoutParams as ConstraintLayout.LayoutParams?
        lipIv?.topMargin = (projection?.y ?: 0) - view!!.findViewById<ImageView>(R.id.iv_current_position).height
        view!!.findViewById<ImageView>(R.id.iv_current_position)?.layoutParams = lipIv


        // The card is hidden so the animator can reveal it. When the fragment is not shown to the
        // user, no animator starts and the flag stays false, so a later call tries again.
        view!!.findViewById<View>(R.id.in_info_window)?.visibility = View.INVISIBLE
        infoWindowAnimatorSet?.end()
        if(isShowToUser){
            infoWindowAnimatorSet = PetMapInfoWindowAnimatorUtils.createAnimator(view!!.findViewById<View>(R.id.in_info_window), 500)
            hasShowInfoWindow = true
        }
        Logger.debugWithTag("", "${JSON.toJSON(projection)}---view height:$viewHeight--top margin :${layoutParams?.topMargin}")
    }

    /**
     * Centers the circle on the projected y, shifted up 10px: y 600 with a circle 120px high gives
     * topMargin 600 - 60 - 10 = 530. It then restarts the Lottie playback.
     */
    private fun showCircleLottie(projectionY: Int?) {
        val lipCircle = view!!.findViewById<LottieAnimationView>(R.id.lav_circle)?.layoutParams as ConstraintLayout.LayoutParams?
        val height = view!!.findViewById<LottieAnimationView>(R.id.lav_circle)?.height ?: 0
        lipCircle?.topMargin = (projectionY ?: 0) - height / 2 - 10
        Logger.debugWithTag("", "${(projectionY ?: 0)-height/2-10}----$projectionY")
        view!!.findViewById<LottieAnimationView>(R.id.lav_circle)?.apply {
            this.layoutParams = lipCircle
            requestLayout()
            visibility = View.VISIBLE
            repeatMode = LottieDrawable.RESTART
            playAnimation()
        }
    }

    /**
     * 设置城市介绍窗口
     */
    private fun setCityInfoWindowVisible() {
        // Unlike the authorized card, this uses fixed dp margins instead of a projection: 127dp
        // for the card, 162dp for the circle and 274dp for the marker.
        if(hasShowInfoWindow) return

        val  viewHeight = view!!.findViewById<View>(R.id.in_city_window)?.height

        val layoutParams = view!!.findViewById<View>(R.id.in_city_window)?.layoutParams as ConstraintLayout.LayoutParams?

        layoutParams?.topMargin = DpUtils.dip2px(127f)

        view!!.findViewById<View>(R.id.in_city_window)?.layoutParams = layoutParams

        val lipCircle = view!!.findViewById<LottieAnimationView>(R.id.lav_circle)?.layoutParams as ConstraintLayout.LayoutParams?
        lipCircle?.topMargin = DpUtils.dip2px(162f)


        view!!.findViewById<LottieAnimationView>(R.id.lav_circle)?.apply {
            this.layoutParams = lipCircle
            requestLayout()
            visibility = View.VISIBLE
            repeatMode = LottieDrawable.RESTART
            playAnimation()
        }

        //位置调整
        val lipIv = view!!.findViewById<ImageView>(R.id.iv_current_position)?.layoutParams as ConstraintLayout.LayoutParams?
        lipIv?.topMargin = DpUtils.dip2px(274f)
        view!!.findViewById<ImageView>(R.id.iv_current_position)?.layoutParams = lipIv

        view!!.findViewById<View>(R.id.in_city_window)?.visibility = View.INVISIBLE
        // The previous animator is ended only here, when showing to the user; setInfoWindowVisible
        // ends it whatever isShowToUser is.
        if(isShowToUser){
            infoWindowAnimatorSet?.end()
            infoWindowAnimatorSet = PetMapInfoWindowAnimatorUtils.createAnimator(view!!.findViewById<View>(R.id.in_city_window), 500)
            hasShowInfoWindow = true
        }
        Logger.debugWithTag("", "-view height:$viewHeight--top margin :${layoutParams?.topMargin}")

    }



    /**
     * The outline shadow color setters exist only from API 28 (P), so on older devices nothing is
     * changed.
     */
    private fun setShadowColor(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view!!.findViewById<TextView>(R.id.tv_cat_house_desc)?.outlineAmbientShadowColor = ColorParser.parseColor("")
            view!!.findViewById<TextView>(R.id.tv_city_cat_house_desc)?.outlineAmbientShadowColor = ColorParser.parseColor("")
            view!!.findViewById<TextView>(R.id.tv_city_cat_house_desc)?.outlineSpotShadowColor = ColorParser.parseColor("")
            view!!.findViewById<TextView>(R.id.tv_cat_house_desc)?.outlineSpotShadowColor = ColorParser.parseColor("")
        }
    }

    /**
     * Both description texts share one handler: log the click first, then open the dialog.
     */
    private fun initListener() {
        setShadowColor()
        view!!.findViewById<TextView>(R.id.tv_cat_house_desc)?.setOnClickListener {
            clickVideoIntroduce()
            showVideoDialog()
        }
        view!!.findViewById<TextView>(R.id.tv_city_cat_house_desc)?.setOnClickListener {
            clickVideoIntroduce()
            showVideoDialog()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onResume() {
        super.onResume()
        // Only the block at the current position resumes its dialog and map and reloads data;
        // other blocks return here.
        if(!isCurrentBlockPosition()) return
        petApplyCatHeroVideoDialog?.resume()

        // Clears the map's overlays before resuming it.
        view!!.findViewById<MyMapView>(R.id.apply_map_view)?.map?.clear()
        view!!.findViewById<MyMapView>(R.id.apply_map_view)?.onResume()

        // The callback acts only on a DATA_CHANGE carrying BlockRoomData, and it reads the record
        // list from fetchCurrentBlockData rather than from result.
        blockDataService?.loadRoomSubData(fetchCurrentBlockData()){type,result ->
            if(result is BlockRoomData && type == PetRoomSubDataType.DATA_CHANGE){
                showCatManApplyRecordsView(fetchCurrentBlockData()?.applyCatHeroDetail?.applyCatHouseList)
            }
        }

        // Runs right away with the data already held, without waiting for the reload above.
        refreshViewData()
    }

    override fun levelPageUbt() {
        super.levelPageUbt()
    }

    override fun enterPageUbt() {
        super.enterPageUbt()
        // Logs the exposure, tagged with this block's ad source.
        PetUbt.trackExposeHash(event = PetExposeEvent(pageId =  "miaowa_homepage",moduleId = "miaowa_app_homepage_applycathouse_adv_show"), params = HashMap(), baseInfo = PetBaseUbtInfo().also { it.adSource = mAdSource })
    }

    /**
     * Chooses the card by the authorizedState string. Any value other than "1" or "0", a null, or
     * missing card info changes nothing. Absent text fields fall back to fixed Chinese defaults.
     */
    private fun refreshViewData() {
        val blockRoomData = fetchCurrentBlockData()
        when(blockRoomData?.blockData?.authorizedState){
            "1" ->{
                val authorizedCardInfo = fetchCurrentBlockData()?.blockData?.authorizedCardInfo
                authorizedCardInfo?.let{
                    view!!.findViewById<View>(R.id.in_info_window)?.findViewById<TextView>(R.id.tv_title_layout)?.text = it.title ?: ""

                    view!!.findViewById<View>(R.id.in_info_window)?.findViewById<TextView>(R.id.tv_area_name)?.text = it.community ?: ""

                    view!!.findViewById<View>(R.id.in_info_window)?.findViewById<TextView>(R.id.tv_community_suffix)?.text = it.communitySuffix ?: "附近还没猫屋"

                    view!!.findViewById<View>(R.id.in_info_window)?.findViewById<TextView>(R.id.tv_apply_text)?.text = it.applyText ?: "不如立即申请一台吧！"

                    view!!.findViewById<View>(R.id.in_info_window)?.findViewById<TextView>(R.id.tv_cat_house_desc)?.text = it.buttonText ?: "点此查看猫屋介绍"

                    setInfoWindowVisible()
                }
            }
            "0"  ->{
                val unAuthorizedCardInfo = fetchCurrentBlockData()?.blockData?.unauthorizedCardInfo
                unAuthorizedCardInfo?.let{
                    view!!.findViewById<View>(R.id.in_city_window)?.findViewById<TextView>(R.id.tv_city_title)?.text = it.title ?: ""

                    view!!.findViewById<View>(R.id.in_city_window)?.findViewById<TextView>(R.id.tv_city_apply_text)?.text = it.applyText ?: "不如立即申请一台吧！"

                    view!!.findViewById<View>(R.id.in_city_window)?.findViewById<TextView>(R.id.tv_city_cat_house_desc)?.text = it.buttonText ?: "点此查看猫屋介绍"

                    context?.let { it1 ->
                        Glide.with(it1).load(it.cityIconImageUrl).asBitmap().into(view!!.findViewById<View>(R.id.in_city_window)?.findViewById<ImageView>(R.id.iv_city_icon))

                        // An empty or null backgroundImageUrl falls back to a fixed image URL.
                        Glide.with(it1).load(if(TextUtils.isEmpty(it.backgroundImageUrl))"https://resource.example/杭州市.png" else it.backgroundImageUrl).asBitmap().dontAnimate().into(view!!.findViewById<RoundedImageView>(R.id.iv_map_picture))

                        view!!.findViewById<RoundedImageView>(R.id.iv_map_picture)?.visibility = View.VISIBLE

                        // The city card is placed only when a context exists, since it sits inside
                        // the context block with the image loads.
                        setCityInfoWindowVisible()
                    }
                }
            }
        }

    }


    /**
     * The cards are set to GONE and the flag cleared, so the refreshViewData in the next onResume
     * places and animates them again; set*Visible switches them to INVISIBLE before animating.
     */
    override fun onPause() {
        super.onPause()
        view!!.findViewById<MyMapView>(R.id.apply_map_view)?.onPause()
        petApplyCatHeroVideoDialog?.pause()
        view!!.findViewById<View>(R.id.in_info_window)?.visibility = View.GONE
        view!!.findViewById<View>(R.id.in_city_window)?.visibility = View.GONE
        hasShowInfoWindow = false
    }

    override fun onLowMemory() {
        super.onLowMemory()
        view!!.findViewById<MyMapView>(R.id.apply_map_view)?.onLowMemory()
    }

    /**
     * Stops the record scrolling, destroys the map through onMyDestroy, ends any running card
     * animator and releases the dialog.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        view!!.findViewById<PetTextListAutoScrollView>(R.id.pet_catman_apply_records)?.stop()
        view!!.findViewById<MyMapView>(R.id.apply_map_view)?.onMyDestroy()
        infoWindowAnimatorSet?.end()
        petApplyCatHeroVideoDialog?.release()
    }


    /**
     * 点击看视频按钮
     */
    private fun clickVideoIntroduce(){
        PetUbt.trackClickHash(event = PetClickEvent(pageId = "miaowa_homepage",buttonName = "miaowa_app_homepage_applycathouse_adv_intro_cli"),params = HashMap(),baseInfo = PetBaseUbtInfo().also { it.adSource = mAdSource })
    }

    /**
     * 显示视频弹窗
     */

    private fun showVideoDialog() {
        // Returns when the fragment has no context, so the requireContext call below does not
        // throw.
        context?:return
        // Builds a new dialog on each tap from the current applyCatHeroDetail, carrying the ad
        // source for tracking.
        petApplyCatHeroVideoDialog = PetApplyCatHeroVideoDialog(requireContext(),fetchCurrentBlockData()?.applyCatHeroDetail).apply {
            adSource = mAdSource
        }
        petApplyCatHeroVideoDialog?.display()
    }
}

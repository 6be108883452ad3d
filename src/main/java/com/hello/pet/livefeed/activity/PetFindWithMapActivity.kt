/*
 * Runs a map screen that walks the user through turning on location, then uses a one-shot fix to
 * ask the server for a nearby cat house, moves the camera there and offers a result dialog.
 * onResume picks the flow: it re-checks permission after a settings round trip, or it calls
 * showLocationStep. showLocationStep either plays the prompt animation, voice and a delayed
 * permission dialog, or it requests a location whose success calls findPetHouse. The response
 * drives handleFindResult, moveToFindPetHouse or a hand-off to the recommend screen. fromSource,
 * the requesting flag, dialogManager and the main-thread handler are shared across these steps,
 * and onDestroy clears the handler's pending posts and releases the players.
 */
package com.hello.pet.livefeed.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.location.Location
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.amap.api.location.AMapLocation
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.attribution.PetFindWithMapClient
import com.hello.pet.livefeed.attribution.PetFindWithMapMakeFriendReq
import com.hello.pet.livefeed.attribution.PetFindWithMapReq
import com.hello.pet.livefeed.attribution.PetFindWithMapRes
import com.hello.pet.livefeed.utils.PetFindMapDialogManager
import com.hello.pet.reward.PetRewardVideo
import com.hello.pet.support.utils.LocationUtils
import com.hello.pet.support.utils.PetWebStart
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.utils.isNotEmpty
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.MapHelper
import com.cytavel.mapbundle.MapManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DateTimeUtils
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.utils.UserUtils
import com.pet.virtual.main.model.MineService
import com.pet.virtual.main.model.api.CatHouseSubscribeRequest
import com.pet.virtual.main.net.MineNetClient
import com.umeng.pagesdk.PageManger
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.libpag.PAGFile
import org.libpag.PAGImageView

/**
 * Listens for map load to place the first camera position; the two camera-change callbacks are
 * required by the interface and do nothing.
 */
class PetFindWithMapActivity : AppCompatActivity(), AMap.OnCameraChangeListener, AMap.OnMapLoadedListener {
    private var mapView: MapView? = null
    private var aMap: AMap? = null
    private var mapManager: MapManager? = null
    //是否在地图加载完成后定位至可用位置
    private var locateOnLoad: Boolean = true
    //地图加载完成后初始的放大级别
    private var zoomLevel = 12F
    /**
     * Guards onMapLoaded so its camera setup runs once even if the map reports loading again.
     */
    private var mapLoaded = false
    /**
     * Held so onDestroy can unregister the location listener if no fix arrived before the screen
     * closed.
     */
    private var locationChangedListener: LocationSource.OnLocationChangedListener? = null
    private val requestCode = 101
    private val handler = Handler(Looper.getMainLooper())
    private var lastLatitude:Double?=0.0
    private var lastLongitude:Double?=0.0
    /**
     * Defaults to "0" and becomes "1" from the intent extras or a data URI; "1" routes failures
     * and skips to the cat detail card page, and it selects the catradar page names in tracking.
     */
    private var fromSource = 0.toString()
    /**
     * Passed to the permission dialog under "cardRemind"; cardStatus goes into both dialogs' data
     * under "isCard".
     */
    private var cardRemind: String? = null
    private var cardStatus: Int? = null
    private val maxRetries = 100
    /**
     * Set when a find query is scheduled; while it is true, findPetHouse returns at once and
     * onResume skips its location flow.
     */
    private var requesting = false
    private var dialogManager: PetFindMapDialogManager? = null
    /**
     * Set by showDialog and cleared after any dialog option, so scheduleDialog posts nothing while
     * the permission dialog is up.
     */
    private var dialogShown = false
    /**
     * Counts location retries in requestLocation and is reset to 0 on a successful fix.
     */
    var retryCount = 0;
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PetFindWithMapActivity::class.java))
        }
    }

    /**
     * mapView.onCreate must run before mapView.map is read, because MapManager is built around
     * that map; initViews then needs mapManager for its listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate",true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PetLiveTabServiceInstance.setScrollEnabled(true)
        // Clears a shared flag in the "sp_miaowa_shareinfo" store each time this screen is
        // created.
        SPHandle.getNamed(this, "sp_miaowa_shareinfo").putBoolean2("key_is_need_mock_video_land", false)
        setContentView(R.layout.pet_find_with_map_activity_layout)
        UserUtils.registerActivity(this,"PetFindWithMap")

        mapView = findViewById(R.id.pet_landing_mapview)
        mapView?.onCreate(savedInstanceState)
        mapManager = MapManager(this, mapView?.map)

        initViews()
        parseIntent()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /**
     * A data URI whose text contains "fromSource" anywhere forces "1", overriding the extra; for
     * example "…?fromSource=0" still yields "1" because only a substring is checked. Any exception
     * leaves the defaults in place.
     */
    private fun parseIntent() {
        try {
            val bundle = intent?.extras
            if (bundle?.containsKey("fromSource") == true) {
                fromSource = bundle.getString("fromSource", "0").toString()
            }
            cardRemind = bundle?.getString("cardRemind")
            // Stays null when the intent has no extras; otherwise a missing key reads as 0.
            cardStatus = bundle?.getInt("cardStatus", 0)
            var path = intent.dataString
            // A null dataString becomes the empty string, so the contains check simply fails.
            path = Uri.parse(path ?: "").toString()
            if (isNotEmpty(path) && path.contains("fromSource")) {
                fromSource = "1"
            }

        } catch (e: java.lang.Exception) {
        }
    }

    //监听权限申请结果，做相应处理
    private var waitingPermission = false
    /**
     * MediaPlayer.create can return null, which is why both players are only used through safe
     * calls.
     */
    private fun initViews() {
        setupMap()
        voicePlayer = MediaPlayer.create(this, voiceResId)
        landingPlayer = MediaPlayer.create(this, landingResId)
        sizePagView()
    }

    /**
     * Registers this activity for map-load and camera-change callbacks on the managed map.
     */
    private fun setupMap() {
        mapManager?.aMap?.setOnMapLoadedListener(this)
        mapManager?.aMap?.setOnCameraChangeListener(this)
        hasLocation()

    }

    /**
     * Checks run in a fixed order: a finish request from BlockSubscribeTextureActivity, a pending
     * query, then a return from location settings; each early exit still closes the trace calls.
     */
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        mapView?.onResume()
        // The static flag is reset before finishing, so the next instance of this screen is not
        // closed by the same request.
        if (BlockSubscribeTextureActivity.isFinishRequested){
            BlockSubscribeTextureActivity.  setFinishRequested(false)
            finish()
            LaunchManager.onTracePage(this, "page_onResume",false)
            PageManger.onTracePageEnd(this, "onResume", true)
            return
        }
        // While a query is pending, returning to the screen does not restart the prompt or the
        // location request.
        if (requesting) {
            LaunchManager.onTracePage(this, "page_onResume",false)
            PageManger.onTracePageEnd(this, "onResume", true)
            return
        }
        // Reached only after checkLocationPermission opened the system settings: with services now
        // on, permission is asked and a grant leads to showLocationStep; a refusal or services
        // still off closes the screen with the landing-finish broadcast.
        if (waitingPermission) {
            waitingPermission = false
        if (LocationUtils.isLocationServiceEnabled(this)) {
            checkLocationPermission(this) { finishAfterPermission ->
                if (finishAfterPermission) {
                    showLocationStep()
                } else {
                    finishWithBroadcast()
                }
            }
        } else {
            finishWithBroadcast()
        }

        }else {
            // A normal resume runs the location step again each time the screen comes back.
            showLocationStep()
        }
        trackPageView()

        // "newUserLandingFinish" = "1" is used once and reset to "0"; the screen stays only if
        // "CLICK_CAT_GARDEN_GUIDE" was set, which is then cleared too.
        if (SPHandle.getDefault(this).getStringOrDefault("newUserLandingFinish","0") =="1"){
            SPHandle.getDefault(this).putString2("newUserLandingFinish","0")
            if (SPHandle.getDefault(this)
                    .getBooleanOrDefault("CLICK_CAT_GARDEN_GUIDE", false)) {
                    SPHandle.getDefault(this).putBoolean2("CLICK_CAT_GARDEN_GUIDE", false)
            }
            else{
                finish()
            }
        }
        LaunchManager.onTracePage(this, "page_onResume",false)
        PageManger.onTracePageEnd(this, "onResume", true)


    }

    /**
     * Waits 3000 ms, then sends the user id, the current coordinates and fromSource; the response
     * is handled on the UI thread. With isHasLocation true the result is shown on the map; false
     * or null sends the data to PetLandingRecommendActivity instead.
     */
    private fun findPetHouse(isHasLocation: Boolean?) {
        if (requesting) {
            return
        }
        requesting = true
        handler.postDelayed({
            try {
                val req = PetFindWithMapReq()
                // The user id comes from the "sp_miaowa_shareinfo" store and falls back to "".
                req.userId = SPHandle.getNamed(baseContext, "sp_miaowa_shareinfo")
                    ?.getString("key_miaowa_id") ?: ""
                // When LocationManager has no current fix, latitude and longitude go out as null.
                req.latitude = LocationManager.getInstance().curAMapLocation?.latitude?.toString()
                req.longitude = LocationManager.getInstance().curAMapLocation?.longitude?.toString()
                req.queryFlag=fromSource
                GlobalScope.launch {
                    val call = PetFindWithMapClient.getFindWithMapService()
                        .findWithMap(req)
                    val it = call.awaitHiResponse()
                    PetRewardVideo.runOnUIThread {
                        if (it.isSuccess) {
                            stopVoice()
                            playLandingDelayed()
                            if (isHasLocation == true) {
                                handleFindResult(it.data)
                                moveToFindPetHouse(it.data)
                            } else {
                                // The response object itself is changed: an empty map is created
                                // if needed so "isCard" can be added before it is handed over
                                // through a static field.
                                if (it.data?.businessInfo==null){
                                   it.data?.businessInfo= HashMap()
                                }
                                it.data?.businessInfo?.put("isCard",cardStatus)
                                PetLandingRecommendActivity.catHouseInfo = it.data
                                PetLandingRecommendActivity.start(this@PetFindWithMapActivity)
                                finish()
                            }
                            // Runs after either branch, including after finish(), because finish
                            // only schedules the close.
                            saveAngleOfView(it.data)

                        }else {
                            stopVoice()
                            openDetailOrFinish()
                        }

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 3000)
    }

    private fun moveToFindPetHouse(res: PetFindWithMapRes?){
        if (res == null){
            return
        }
        var zoom = zoomLevel
        if(zoom <= -1) {
            zoom = 18.0f
        }
        if (isNotEmpty(res.latitude) && isNotEmpty(res.longitude)){
            try {
                aMap = mapManager?.aMap
                if (aMap != null){
                    val center  = LatLng(res.latitude!!.toDouble(),res.longitude!!.toDouble())
                    val cameraUpdate = CameraUpdateFactory.newLatLngZoom(center, zoom)
                    aMap!!.animateCamera(
                        cameraUpdate, 800, object : AMap.CancelableCallback {
                            override fun onFinish() {}
                            override fun onCancel() {
                                val center  =
                                    LatLng(res.latitude!!.toDouble(),res.longitude!!.toDouble())
                                val cameraUpdate = CameraUpdateFactory.newLatLngZoom(center, zoom)
                                aMap!!.moveCamera(cameraUpdate)
                                MapHelper.updateMap(aMap)
                            }
                        })
                }
            } catch (e : Exception) {
            }
        }
    }

    /**
     * Opens the web page with sameCityQueryFlag=0, unlike the make-friend failure path which uses
     * 1, then closes this screen.
     */
    private fun openCatDetailCard(){
        val url = "pages/cathouse/cat-detail-card/cat-detail-card?sameCityQueryFlag=0".trim()
        PetWebStart.openPageNoLocation(this, url)
        finish()
    }
    /**
     * Null data routes by fromSource: "1" opens the detail card; otherwise
     * BlockSubscribeTextureActivity is opened with this screen left running, and onResume later
     * honours its finish flag. Non-null data is shown after 500 ms: the pin replaces the step-two
     * animation, the result dialog opens and the bottom view appears.
     */
    private fun handleFindResult(res: PetFindWithMapRes?) {
        if (res == null && fromSource == "1") {
            openCatDetailCard()
            return
        }else if (res == null) {
            stopVoice()
            if (fromSource == "1"){
                openDetailOrFinish()
            }else{
                BlockSubscribeTextureActivity.start(this, 1)
            }
            return
        }
        handler.postDelayed({
            findViewById<ImageView?>(R.id.location_img)?.setVisibility(View.VISIBLE)
            findViewById<LottieAnimationView>(R.id.pet_find_map_step_two)?.setVisibility(View.GONE)
            setupFindDialog(res)
            trackFoundExpose(res)
            findViewById<View?>(R.id.bottomView)?.setVisibility(View.VISIBLE)
        }, 500)
    }

    /**
     * Replaces dialogManager with a new manager and writes "isCard" into the response's
     * businessInfo before showing it. Only option index 2 acts: cardType 1 subscribes, 2
     * broadcasts and finishes, 3 makes friends; other types are only tracked. The bottom view is
     * hidden for any option.
     */
    private fun setupFindDialog(b: PetFindWithMapRes?) {
        dialogManager = PetFindMapDialogManager(this)
        if (b?.businessInfo==null){
            b?.businessInfo= HashMap()
        }
        b?.businessInfo?.put("isCard",cardStatus)
        dialogManager?.showFindResultDialog(b)

        if (isNotEmpty(b?.aoi)) {
            findViewById<TextView?>(R.id.aoi_name_tv)?.setVisibility(View.VISIBLE)
            findViewById<TextView?>(R.id.aoi_name_tv)?.text = b?.aoi ?: ""
        }
        // The three cat GIFs from the searching step are hidden once a result is displayed.
        findViewById<ImageView?>(R.id.pet_find_cat_one)?.setVisibility(View.GONE)
        findViewById<ImageView?>(R.id.pet_find_cat_two)?.setVisibility(View.GONE)
        findViewById<ImageView?>(R.id.pet_find_cat_three)?.setVisibility(View.GONE)
        dialogManager?.setCallBack(object : PetFindMapDialogManager.ClickCallBack{
            override fun onOptionSelected(index: Int) {
                findViewById<View?>(R.id.bottomView)?.setVisibility(View.GONE)
                when (index) {
                    2 -> {
                        when (b?.cardType) {
                            1 -> {
                                subscribeCatHouse(b)
                            }
                            2 -> {
                                // Receivers of this local broadcast are registered elsewhere; the
                                // extras mirror those sent by subscribeCatHouse.
                                val intent = Intent("com.hello.pet.landing.finish")
                                intent.putExtra("showNewLanding", true)
                                intent.putExtra("cardType", b?.cardType.toString())
                                intent.putExtra("businessId","13434546")
                                intent.putExtra("blockType","1")
                                LocalBroadcastManager.getInstance(this@PetFindWithMapActivity)
                                    .sendBroadcast(intent)
                                finish()
                            }
                            3 -> {
                                makeFriend(b)
                            }
                        }
                        trackFoundClick(b?.cardType)
                    }
                }
            }

        })

    }

    override fun onCameraChange(p0: CameraPosition?) {
    }

    override fun onCameraChangeFinish(p0: CameraPosition?) {
    }

    /**
     * Turns off the my-location layer. With locateOnLoad, the camera moves to the current fix if
     * one exists; otherwise a listener moves it on the first fix, removes itself and is kept in a
     * field so onDestroy can remove it too. Without locateOnLoad, only the zoom is applied when
     * zoomLevel is above -1.
     */
    override fun onMapLoaded() {
        if (mapLoaded) {
            return
        }
        mapLoaded = true
        mapView?.map?.setMyLocationEnabled(false)
        if (locateOnLoad) {
            if (LocationManager.getInstance().curAMapLocation != null) {
                val aMapLocation = LocationManager.getInstance().curAMapLocation
                val latitude = aMapLocation.latitude
                val longitude = aMapLocation.longitude
                var zoom = zoomLevel
                if(zoom <= -1) {
                    zoom = 18.0f
                }
                val cameraUpdate =
                    CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), zoom)
                mapManager?.aMap?.moveCamera(cameraUpdate)
            } else {
                LocationManager.getInstance()
                    .addLocationChangedListener((object : LocationSource.OnLocationChangedListener {
                        override fun onLocationChanged(location: Location) {
                            var zoom = zoomLevel
                            if(zoom <= -1) {
                                zoom = 18.0f
                            }
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(
                                    location.latitude,
                                    location.longitude
                                ), zoom
                            )
                            MapHelper.moveToLatLng(
                                LatLng(location.latitude, location.longitude),
                                mapManager?.aMap
                            )
                            LocationManager.getInstance().removeLocationChangedListener(this)
                        }
                    }).also { locationChangedListener = it })
            }
        } else {
            if (zoomLevel > -1) {
                mapManager?.aMap?.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel))
            }
        }

    }

    /**
     * True only when location is available and the cached latitude is not 0.0, so a missing fix
     * and a latitude of exactly 0.0 both count as no location.
     */
    private fun hasLocation(): Boolean {
        return if (LocationUtils.isLocationAvailable(this)) {
            val latLng = LocationManager.getInstance().latLng
            return (latLng?.latitude ?: 0.0) != 0.0
        } else {
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Three outcomes: permission already usable calls back true at once; services on asks for
     * permission, calls back with the result (null counts as false) and stores today's date;
     * services off sets waitingPermission and opens settings without calling back, leaving
     * onResume to continue.
     */
    private fun checkLocationPermission(activity: Activity, function: ((Boolean) -> Unit)?) {
        if (!LocationUtils.isLocationAvailable(activity)) {
            if (LocationUtils.isLocationServiceEnabled(activity)) {
                LocationUtils.requestLocationPermissionWithResult(activity) { function?.invoke(it == true) }
                LocationUtils.saveGpsSettingDate(activity)
                Logger.debugWithTag(
                    "位置权限",
                    "存储的日期--" + DateTimeUtils.format2(Date(), "yyyy-MM-dd")
                )
            }else {
                waitingPermission = true
                LocationUtils.openLocationSettings(activity)
            }
        } else {
            function?.invoke(true)
        }


    }

    /**
     * Without usable location, the step-one animation plays, the voice starts after 300 ms and the
     * permission dialog after 3000 ms. With location, the step-two animation and three cat GIFs
     * show while a one-shot fix is requested.
     */
    private fun showLocationStep() {
        if (!  LocationUtils.isLocationAvailable(this)) {
            findViewById<LottieAnimationView?>(R.id.pet_find_map_step_one)?.setVisibility(View.VISIBLE)
            findViewById<LottieAnimationView?>(R.id.pet_find_map_step_one)?.playAnimation()
            playVoiceDelayed()
            scheduleDialog()
        } else  {
            findViewById<LottieAnimationView?>(R.id.pet_find_map_step_one)?.setVisibility(View.GONE)
            findViewById<LottieAnimationView?>(R.id.pet_find_map_step_two)?.setVisibility(View.VISIBLE)
            findViewById<LottieAnimationView?>(R.id.pet_find_map_step_two)?.playAnimation()
            findViewById<ImageView?>(R.id.pet_find_cat_one)?.setVisibility(View.VISIBLE);
            findViewById<ImageView?>(R.id.pet_find_cat_two)?.setVisibility(View.VISIBLE)
            findViewById<ImageView?>(R.id.pet_find_cat_three)?.setVisibility(View.VISIBLE)
            // SOURCE disk caching stores the undecoded GIF data, so later loads skip reading the
            // raw resource again.
            Glide.with(this).load(R.drawable.pet_find_cat_one).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(findViewById<ImageView?>(R.id.pet_find_cat_one))
            Glide.with(this).load(R.drawable.pet_find_cat_two).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(findViewById<ImageView?>(R.id.pet_find_cat_two))
            Glide.with(this).load(R.drawable.pet_find_cat_three).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(findViewById<ImageView?>(R.id.pet_find_cat_three))
            requestLocation()
        }
    }

    /**
     * Tells local listeners that landing has finished with showNewLanding set, then closes the
     * screen.
     */
    private fun finishWithBroadcast(){
        val intent = Intent("com.hello.pet.landing.finish")
        intent.putExtra("showNewLanding", true)
        LocalBroadcastManager.getInstance(baseContext).sendBroadcast(intent)
        finish()
    }

    /**
     * The flag is checked only when posting; showDialog is what sets it.
     */
    private fun scheduleDialog() {
        if (dialogShown) {
            return
        }
            handler.postDelayed({
                showDialog()
            }, 3000)
    }

    /**
     * Option 0 asks for permission and then fetches a location, or routes away when refused.
     * Option 1 opens the detail card when fromSource is "1", otherwise queries without location
     * when scene loading is on, otherwise opens the block subscribe screen. Both options are
     * tracked, and dialogShown is cleared afterwards.
     */
    private fun showDialog() {
        dialogManager = PetFindMapDialogManager(this)
        dialogManager?.showFindDialog(hashMapOf<String, Any?>(
            "cardRemind" to cardRemind,
            "isCard" to cardStatus
        ))
        dialogShown = true
        dialogManager?.setCallBack(object : PetFindMapDialogManager.ClickCallBack{
            override fun onOptionSelected(index: Int) {
                when (index) {
                    0 -> {
                        checkLocationPermission(this@PetFindWithMapActivity) { hasLocation ->
                            if (hasLocation) {
                                requestLocation()
                            } else {
                                openDetailOrFinish()
                            }
                        }
                        trackTurnOnClick()
                    }
                    1 -> {
                        if (fromSource == "1"){
                            openCatDetailCard()
                        }else if (isSceneLoadingEnabled()) {
                            findPetHouse(false)
                        } else {
                            BlockSubscribeTextureActivity.start(this@PetFindWithMapActivity,1)
                        }
                        trackLaterClick()
                    }
                }
                dialogShown = false
            }
        })
        trackTurnOnExpose()
    }

    /**
     * fromSource "1" opens the detail card page; any other value closes with the landing-finish
     * broadcast.
     */
    public fun openDetailOrFinish(){
        if (fromSource == "1"){
            openCatDetailCard()

        }else {
            finishWithBroadcast()
        }
    }
    /**
     * Success moves the map to the fix, hides step one and starts the find query. Trace of
     * failures: the first failure posts a 2000 ms retry, which calls requestLocation and sets
     * retryCount to 1; a second failure posts again, and that check sees 1 and finishes.
     */
    private fun requestLocation() {
        LocationManager.getInstance().getOnceLocation(this, object : LocationListener {
            override fun onLocationSuccess(aMapLocation: AMapLocation?) {
                mapManager?.moveToCurrentLocation()
                findViewById<LottieAnimationView?>(R.id.pet_find_map_step_one)?.cancelAnimation()
                findViewById<LottieAnimationView?>(R.id.pet_find_map_step_one)?.setVisibility(View.GONE)
                findPetHouse(true)
                retryCount = 0
            }

            override fun onLocationFail(errorCode: Int, errorMsg: String?) {
                // A failure after the retry has been sent posts too, and its check closes the screen.
                if(retryCount <= 1) {
                    handler.postDelayed(
                        {
                            try{
                                if (retryCount == 0){
                                    requestLocation()
                                    retryCount++;
                                }else {
                                    finish()
                                }
                            }catch (e : Exception) {}
                        }
                    , 2000)
                }
            }
        })
    }

    private var voicePlayer: MediaPlayer? = null
    private var landingPlayer: MediaPlayer? = null
    // 播放语音
    var voiceResId = R.raw.pet_find_voice
    /**
     * Played 100 ms after a successful find response, while the prompt voice is stopped.
     */
    var landingResId = R.raw.landing_xiuxiu
    private fun playVoiceDelayed() {
        handler.postDelayed({
            startVoicePlayer()
        }, 300)
    }

    private fun startVoicePlayer() {
        voicePlayer?.start()
    }

    private fun playLandingDelayed() {
        handler.postDelayed({
            startLandingPlayer()
        }, 100)
    }

    private fun startLandingPlayer() {
        landingPlayer?.start()
    }

    private fun stopVoice() {
        voicePlayer?.stop()
    }

    private fun stopLanding() {
        landingPlayer?.stop()
    }


    /**
     * "loadingSceneCode" defaults to "1", so the option counts as on when the key was never
     * stored.
     */
    private fun isSceneLoadingEnabled(): Boolean {
        return SPHandle.getNamed(this, "sp_miaowa_shareinfo").getStringOrDefault(
            "loadingSceneCode",
            "1"
        ) == "1"
    }

    /**
     * MapView needs the activity's pause, resume, save and destroy forwarded to it.
     */
    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        mapView?.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    /**
     * Removing every post stops pending queries, dialogs, retries and jumps from running after
     * destroy; the stored location listener is unregistered as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        locationChangedListener?.let { LocationManager.getInstance().removeLocationChangedListener(it) }
        mapView?.onDestroy()
        // The dialog's player and the two local players are stopped and released here.
        dialogManager?.player?.stop()
        dialogManager?.player?.release()
        voicePlayer?.stop()
        voicePlayer?.release()
        landingPlayer?.stop()
        landingPlayer?.release()
        trackPageOut()
    }

    /**
     * Built when the activity is constructed and used only by subscribeCatHouse.
     */
    private val mineService: MineService =
        MineNetClient.fetchMineService()

    /**
     * Sends a relationship change with changType 0 for the result's cat and house. Success fades
     * the layout and jumps to the cat garden; failure shows the server message, if any, and after
     * 2000 ms opens the detail card with sameCityQueryFlag=1 and finishes. The click is tracked
     * right after launch, before any response.
     */
    private fun  makeFriend(res : PetFindWithMapRes?){
        try {
            val req = PetFindWithMapMakeFriendReq()
            req.catArchiveId=res?.catArchiveId
            req.catHouseId=res?.businessId
            req.changType = 0
            GlobalScope.launch {
                val call = PetFindWithMapClient.getFindWithMapService()
                    .changeCatRelationship(req)
                val it = call.awaitHiResponse()
                PetRewardVideo.runOnUIThread {
                    if(it.isSuccess) {
                        onMakeFriendSuccess()
                    } else {
                        if (it.msg != null) {
                            Toast.makeText(this@PetFindWithMapActivity,
                                it.msg,
                                Toast.LENGTH_LONG).show()
                        }
                        // 遇到问题跳转猫列表
                        val handler : Handler = Handler(Looper.getMainLooper());
                        handler.postDelayed({
                            val url = "pages/cathouse/cat-detail-card/cat-detail-card?sameCityQueryFlag=1".trim()
                            PetWebStart.openPageNoLocation(this@PetFindWithMapActivity, url)
                            finish()
                        }, 2000)
                    }
                }
            }
            trackCatFoundClick()
        } catch (e : Exception) {}
    }

    /**
     * The page name depends on fromSource: "1" reports the catradar page, anything else the radar
     * page; this runs on each resume.
     */
    private fun trackPageView() {
        if (fromSource == "1"){
            val pageViewEvent =
                PageViewEvent("miaowa", "miaowa_app_catradar")
            pageViewEvent.putBusinessInfo("fromSource", fromSource)
            HiUBT.getInstance().track(pageViewEvent)
        }else {
            val pageViewEvent = PageViewEvent(
                "miaowa",
                "miaowa_app_radar"
            )
            pageViewEvent.putBusinessInfo("fromSource", fromSource)
            HiUBT.getInstance().track(pageViewEvent)
        }
    }

    /**
     * Uses the same page name as trackPageView so view and view-out events pair up.
     */
    private fun trackPageOut() {
        if (fromSource == "1"){
            val event = PageViewOutEvent(
                "miaowa", "miaowa_app_catradar"
            )
            event.putBusinessInfo("fromSource", fromSource)
            HiUBT.getInstance().track(event)
        }else {
            val event = PageViewOutEvent(
                "miaowa", "miaowa_app_radar"
            )
            event.putBusinessInfo("fromSource", fromSource)
            HiUBT.getInstance().track(event)
        }
    }
    private fun trackFoundExpose(res: PetFindWithMapRes?) {
        try {
            val event = ExposeEvent(
                "miaowa", "miaowa_app_radar",
                "miaowa_app_radar_found",
                "miaowa_app_radar_found", 1
            )
            // A null result or cardType is reported as source "0".
            event.putBusinessInfo("source", (res?.cardType?:0).toString())
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {}
    }

    private fun trackTurnOnExpose() {
        val event = ExposeEvent(
            "miaowa", "miaowa_app_radar",
            "miaowa_app_radar_turnon",
            "miaowa_app_radar_turnon", 1
        )
        HiUBT.getInstance().track(event)
    }

    private fun trackTurnOnClick() {
        val event = ClickButtonEvent(
            "miaowa", "miaowa_app_radar",
            "miaowa_app_radar_turnon"
        )
        HiUBT.getInstance().track(event)
    }

    private fun trackLaterClick() {
        val event = ClickButtonEvent(
            "miaowa", "miaowa_app_radar",
            "miaowa_app_radar_later"
        )
        HiUBT.getInstance().track(event)
    }

    /**
     * The card type chosen in the result dialog is sent as "source", with null reported as "0".
     */
    private fun trackFoundClick(integer: Int? = 0) {

        try {
            val event = ClickButtonEvent(
                "miaowa","miaowa_app_radar","miaowa_app_radar_found"
            )
            event.putBusinessInfo("source", (integer?:0).toString())
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {}
    }

    private fun trackCatFoundClick() {
        try {
            val event = ClickButtonEvent(
                "miaowa",
                "miaowa_app_catradar",
                "miaowa_catradar_found"
            )
            event.putBusinessInfo("clickType", "3")
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
        }
    }

    /**
     * The 500 ms fade and the 500 ms delayed jump start together, so the cat garden opens as the
     * layout finishes fading.
     */
    private fun onMakeFriendSuccess() {
        fadeOutMainLayout()
        scheduleCatGardenJump()
    }

    private fun fadeOutMainLayout() {
        val animator = ObjectAnimator.ofFloat(
            findViewById<RelativeLayout?>(R.id.main_layout), "alpha", 1f, 0f)
        animator.setDuration(500)
        animator.start()
    }

    /**
     * Width is the screen width and height is width × 2.1653333, truncated; a 1080 px wide screen
     * gives 1080 × 2338.
     */
    private fun sizePagView() {
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        val imageViewWidth = size.x
        val imageViewHeight = (size.x * 2.1653333f).toInt()
        val pagImageView = findViewById<PAGImageView?>(R.id.map_pet_friend_success)
        pagImageView?.layoutParams?.apply {
            width = imageViewWidth
            height = imageViewHeight
        }
    }

    /**
     * Loads the bundled PAG asset into the success view and plays it with a repeat count of 1.
     */
    private fun playMakeFriendAnim() {
        val file = PAGFile.Load(this.assets, "pet_map_make_friend_success.pag")
        findViewById<PAGImageView?>(R.id.map_pet_friend_success)?.setComposition(file)
        findViewById<PAGImageView?>(R.id.map_pet_friend_success)?.setRepeatCount(1)
        findViewById<PAGImageView?>(R.id.map_pet_friend_success)?.play()
    }

    private fun scheduleCatGardenJump() {
        handler.postDelayed({
            openCatGarden()
        }, 500)

    }

    /**
     * Opens the cat garden route with makeFriend "1"; if no request can be created, nothing
     * starts, but the screen still finishes.
     */
    private fun openCatGarden() {
        (HelloRouter.createPathRequest(
            this,
            "/pet/cat_garden"
        )?.apply {
            putExtras(Bundle().apply {
                putString("makeFriend", "1")
            })
        })?.start()
        finish()
    }

    // 订阅猫舍
    private fun subscribeCatHouse(res: PetFindWithMapRes?){
        // A successful subscription stores "newUserLanding" = "1"; the landing-finish broadcast
        // with the card type and business id is sent and the screen finishes whether or not the
        // call succeeded.
        GlobalScope.launch {
            val catHouseReq = CatHouseSubscribeRequest()
            catHouseReq.cathouseid = res?.businessId
            catHouseReq.unprompted = false
            val mineCall = mineService.subscribeCatHouse(catHouseReq)
            val mineResponse = mineCall.awaitHiResponse()
            PetRewardVideo.runOnUIThread {
                if(mineResponse.isSuccess){
                    SPHandle.getDefault(this@PetFindWithMapActivity).putString2(
                        "newUserLanding",
                        "1"
                    )
                }
                val intent = Intent("com.hello.pet.landing.finish")
                intent.putExtra("showNewLanding", true)
                intent.putExtra("cardType", res?.cardType.toString())
                intent.putExtra("businessId",res?.businessId)
                intent.putExtra("blockType","1")
                LocalBroadcastManager.getInstance(this@PetFindWithMapActivity).sendBroadcast(intent)
                finish()
            }

        }
    }

    /**
     * Each lifecycle step reports begin and end marks to the launch and page tracing tools around
     * the super call.
     */
    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart",true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart",true)
        super.onRestart()
    }



    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop",true)
        super.onStop()
    }

    /**
     * Stores the server's angleOfView string only when present; a missing value leaves the
     * previous stored one.
     */
    private fun saveAngleOfView(data: PetFindWithMapRes?) {
        try {
            data?.angleOfView?.let {
                SPHandle.getDefault(this).putString2("angleOfView",it)
            }
        } catch (e: Exception) {

        }
    }

}

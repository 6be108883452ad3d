/*
 * Shows one e-commerce ad block in the feed, in one of three forms picked by mainData.type: a
 * product list with looping background music and a scrolling text banner, a tappable picture, or a
 * child video fragment. mainData can come from the cached block in onResume, from the
 * loadRoomSubData callback, or from a direct network fetch that dataSafeCheck runs one second
 * later; onResume and the callback only take data while mainData is still null, and each path ends
 * in initDataByType. Product and picture clicks check account binding through petMallDataService,
 * then open a link through BCManager or start an authorization flow. currentProduct and
 * authLinkUrl remember what to open once binding succeeds. Page enter and leave events use goods,
 * the comma-joined ids of the shown products.
 */
package com.hello.pet.livefeed.fragment.block.mall

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.alibaba.alibcprotocol.param.AlibcDegradeType
import com.alibaba.alibcprotocol.param.AlibcShowParams
import com.alibaba.alibcprotocol.param.AlibcTaokeParams
import com.alibaba.alibcprotocol.param.OpenType
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.ECBlockType
import com.hello.pet.livefeed.dataservice.model.PetECBlockInfo
import com.hello.pet.livefeed.dataservice.model.PetECBlockInfoRequest
import com.hello.pet.livefeed.dataservice.model.PetECProduct
import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.hello.pet.livefeed.fragment.block.DuoDuoAuthDialog
import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.UserFeedDataRequest
import com.hello.pet.livefeed.repo.request.UserFeedDetailRequest
import com.hello.pet.livefeed.utils.PetTab4Utils
import com.hello.pet.livefeed.widget.PetBlockECADItemWidget
import com.hello.pet.support.utils.GifPlayUtils
import com.hello.pet.support.utils.PetWebStart
import com.hello.pet.support.utils.dpToPx
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.utils.isNotEmptyString
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.support.kotlin.extensions.visible
import com.pet.mall.PetMallWebActivity
import com.pet.mall.baichuang.BCAuthCallback
import com.pet.mall.baichuang.BCManager
import com.pet.mall.net.MallNetClient
import com.pet.mall.request.PetMallAuthUrlRequest
import com.pet.mall.request.PetMallPromoteUrlRequest
import com.pet.mall.service.IPetMallDataService
import com.pet.mall.service.MallServiceInit
import com.pet.mall.service.model.PetAuthUrlResponse
import com.pet.mall.taobao.TaoBaoCallback
import com.pet.mall.taobao.TaoBaoCodeType
import com.superluo.textbannerlibrary.TextBannerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * Block fragment whose layout is switched by type at run time rather than by separate fragments;
 * all views are looked up by id on each use instead of being cached.
 */
class PetECAdBlockFragment : PetBaseBlockFragment() {

    /**
     * When false, initDataByType skips the video type entirely and the block stays empty for video
     * data.
     */
    private var enableVideo = true
    /**
     * Assigned in onViewCreated. While it is null, checkAuth and bindUserAccount never call back,
     * so auth-gated clicks do nothing.
     */
    private var petMallDataService: IPetMallDataService? = null

    var mainData: PetECBlockInfo? = null

    /**
     * One player reused across playSound calls. It is created lazily, dropped on failure and
     * released in onDestroyView.
     */
    private var audioPlayer: MediaPlayer? = null

    /**
     * MediaPlayer start and pause throw when the player is not prepared, so every start and pause
     * in this class is gated on this flag. It is cleared before reset and set in the prepared
     * listener.
     */
    private var audioPrepared = false



    override fun getContentViewId(): Int {
        return R.layout.pet_single_ec_ad_block_layout
    }



    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        petMallDataService = MallServiceInit.mallService
        // A new view of a fragment that kept its data is built again here. goods is emptied so
        // that onResume leaves the page-enter event to initDataByType, as on the first view.
        if (mainData != null) {
            goods = ""
            initDataByType()
        }

        // Tracks the click, then opens the link from the tab-4 config. The product list itself is
        // not involved.
        this.view!!.findViewById<Button>(R.id.ec_cat_more_products)?.setOnClickListener {
            val clickEvent = ClickButtonEvent("miaowa", "miaowa_homepage_eccard", "miaowa_homepage_eccard_cli_more")
            HiUBT.getInstance().track(clickEvent)
            PetWebStart.openPage(requireContext(), PetTab4Utils.getTab4Config().link)
        }

        this.view!!.findViewById<ImageView>(R.id.pet_ec_image_root)?.setOnClickListener {
            mainData?.let { data ->
                data.imageObj?.let { imageObj ->
                    val clickEvent = ClickButtonEvent("miaowa", "miaowa_homepage_eccard", "miaowa_homepage_photo")
                    clickEvent.putBusinessInfo("tg_url", data.imageObj?.linkUrl)
                    HiUBT.getInstance().track(clickEvent)

                    // Routing by linkType: 501 and 601 open the link as a web page with no auth. 1
                    // and 3 check binding first. 2 jumps straight through jumpJDDuoDuoByUrl,
                    // passing the link URL in the itemId slot. Any other value does nothing after
                    // the click is tracked.
                    if (imageObj.linkType == 501 || imageObj.linkType == 601) {
                        if (isNotEmptyString(imageObj.linkUrl)) {
                            PetWebStart.openPage(context, imageObj.linkUrl)
                        }
                    } else if (imageObj.linkType == 1 || imageObj.linkType == 3) {
                        if (isNotEmptyString(imageObj.linkUrl)) {
                            // When bound, type 1 opens the link with an empty pid and type 3 goes
                            // through the promote-URL jump. When unbound, the link is kept in
                            // authLinkUrl and the auth flow for that type is started.
                            checkAuth(imageObj.linkType) { auth ->
                                if (auth) {
                                    if (imageObj.linkType == 1) {
                                        openTBByUrl(imageObj.linkUrl, "")
                                    } else {
                                        jumpJDDuoDuoByUrl(imageObj.linkType, imageObj.linkUrl)
                                    }
                                } else {
                                    // Read by bindUserAccount, which prefers it over
                                    // currentProduct. Only the startAuth path for type 1 reaches
                                    // bindUserAccount, so for type 3 the stored link is not used
                                    // after auth.
                                    authLinkUrl = imageObj.linkUrl
                                    startAuthCombine(imageObj.linkType)
                                }
                            }
                        }
                    } else if (imageObj.linkType == 2 && isNotEmptyString(imageObj.linkUrl)) {
                        jumpJDDuoDuoByUrl(imageObj.linkType, imageObj.linkUrl)
                    }
                }
            }
        }
    }

    /**
     * Last product widget tapped. bindUserAccount opens its clickUrl when authLinkUrl is null.
     */
    var currentProduct: PetECProduct? = null

    /**
     * Set by a picture click and cleared by every product click, so a later product tap never
     * opens a stale picture link.
     */
    private var authLinkUrl: String? = null

    /**
     * Created at most once by initDataByType. The enter and leave tracking hooks forward to it, so
     * for product and picture blocks those hooks track nothing.
     */
    private var videoFragment: PetECAdVideoFragment? = null


    /**
     * Sizes the image view so the drawable covers it in both directions, keeping the aspect ratio;
     * the overflow is left to the layout to clip. The work is posted so that width and height are
     * read after the view is measured.
     */
    fun adjustImageView(imgWidth :Int,imgHeight:Int) {
        view!!.findViewById<ImageView>(R.id.pet_ec_image_root)?.post {
            try {
                var finalWidth  = view!!.findViewById<ImageView>(R.id.pet_ec_image_root).width
                var finalHeight = view!!.findViewById<ImageView>(R.id.pet_ec_image_root).height

                // scale the image so that it covers the view in both directions
                val scaledHeight = finalWidth * (imgHeight.toFloat() / imgWidth.toFloat())

                // Example: view 1080x600 and image 1000x500 give scaledHeight 540, below 600, so
                // the width becomes 600*2 = 1200 at height 600. A 1000x1000 image gives 1080 ≥
                // 600, so the height becomes 1080 and the width stays 1080.
                if(scaledHeight >= finalHeight){
                    finalHeight = scaledHeight.toInt()
                }else{
                    finalWidth = (finalHeight * (imgWidth.toFloat() / imgHeight.toFloat())).toInt()
                }

                view!!.findViewById<ImageView>(R.id.pet_ec_image_root)?.layoutParams?.width = finalWidth
                view!!.findViewById<ImageView>(R.id.pet_ec_image_root)?.layoutParams?.height = finalHeight
                view!!.findViewById<ImageView>(R.id.pet_ec_image_root)?.requestLayout()
            }catch (e:Exception){
            }
        }
    }








    override fun enterPageUbt() {
        videoFragment?.myEnterPageUbt()
    }


    override fun levelPageUbt() {
        videoFragment?.myLevelPageUbt()
    }



    override fun refreshData(blockRoomData: BlockRoomData?) {

    }

    override fun onResume() {
        super.onResume()

        // First source: data already cached on the current block. This is the path taken when
        // dataSafeCheck or an earlier load stored petECAdDetail.
        if(mainData == null) {
            val currentBlockData = fetchCurrentBlockData()
            if (currentBlockData != null) {
                mainData = currentBlockData.petECAdDetail
                initDataByType()
            }
        }

        // Asked on every resume, but the callback only uses the block when nothing has filled
        // mainData yet, so an already-shown block is not rebuilt.
        blockDataService?.loadRoomSubData(fetchCurrentBlockData()) { _, block ->
            if(mainData == null) {
                if (block is BlockRoomData) {
                    mainData = block.petECAdDetail
                    initDataByType()
                }
            }
        }

        // Resuming audio and the banner is delayed 500 ms and done only if the more button is
        // shown. isShown also needs every ancestor to be visible, so a block that is not on screen
        // stays silent.
        mainData?.let {
            if(it.type == ECBlockType.PRODUCT) {
                val mainHandler = Handler()
                mainHandler.postDelayed({
                    val moreButton = view?.findViewById<Button>(R.id.ec_cat_more_products)
                    if(moreButton != null && moreButton.isShown) {
                        if (audioPrepared) audioPlayer?.start()
                        view?.findViewById<TextBannerView>(R.id.ec_buy_info)?.startViewAnimator()
                    }
                },500)

            }
        }

       // goods is still empty on the first resume because initDataByType fills it inside a
       // coroutine that runs after onResume returns. That first enter event is sent from
       // initDataByType instead, so it is not sent twice.
       if(isNotEmptyString(goods)) {
           reportPageEnterUbt(goods)
       }

       // Runs on every resume. It schedules a retry only while mainData is null.
       dataSafeCheck()

    }


    private fun reportPageEnterUbt(goods :String) {
            val event = PageViewEvent("miaowa", "miaowa_homepage_eccard")
            event.putBusinessInfo("goodsid", goods)
            HiUBT.getInstance().track(event)
    }

    private fun reportPageLeaveUbt(goods :String) {
            val event = PageViewOutEvent("miaowa", "miaowa_homepage_eccard")
            event.putBusinessInfo("goodsid", goods)
            HiUBT.getInstance().track(event)
    }




    override fun onFragmentShow() {
        super.onFragmentShow()

    }

    override fun onFragmentHide() {
        super.onFragmentHide()
    }




    /**
     * Main-looper handler used by dataSafeCheck, both for the one-second delay and to hand the
     * fetched data back from the background coroutine.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    override fun onPause() {
        super.onPause()
        // Pause mirrors onResume: audio only if prepared, the banner stopped, and a leave event
        // sent only when products were listed.
        if (audioPrepared) audioPlayer?.pause()
        view!!.findViewById<TextBannerView>(R.id.ec_buy_info)?.stopViewAnimator()

       if(isNotEmptyString(goods)) {
           reportPageLeaveUbt(goods)
       }

    }

    /**
     * The player is released with the view. audioPrepared may stay true, but with audioPlayer null
     * the gated start and pause calls do nothing until playSound makes a new player.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        Log.d("ec", "mmm onDestroyView")

        try {
            audioPlayer?.stop()
            audioPlayer?.release()
            audioPlayer = null
        }catch (e:Exception){

        }

    }

    /**
     * Comma-joined ids of the shown products, or empty when none are shown. It is the goodsid sent
     * with both page events.
     */
    private var goods = ""

    /**
     * Reuses a single looping player. reset() puts it back to idle, which setDataSource requires
     * when the player is reused. prepareAsync() loads the URL off the UI thread, and playback
     * starts once prepared if the fragment is resumed. An empty or null url does nothing. Any
     * failure releases and drops the reference, so the next call starts with a fresh player.
     */
    private fun playSound(url :String?){
        if(isNotEmptyString(url)){
            if(audioPlayer == null){
                audioPlayer = MediaPlayer()
            }
            try {
                audioPrepared = false
                audioPlayer?.reset()
                audioPlayer?.setDataSource(url)
                audioPlayer?.isLooping = true
                audioPlayer?.setOnPreparedListener {
                    audioPrepared = true
                    if (isResumed) it.start()
                }
                audioPlayer?.prepareAsync()
            }catch (e:Exception){
                audioPlayer?.release()
                audioPlayer = null
            }
        }
    }


    /**
     * Shows at most three products. With five products, three widgets are added and goods becomes
     * "id1,id2,id3". Existing views are cleared only when the new list is non-empty.
     */
    private fun initProductList(){
        val data = mainData ?: return
        val products = data.products ?: return

        if(products.isNotEmpty()){
            view!!.findViewById<LinearLayout>(R.id.ec_product_list).removeAllViews()
        }

        val length = min(products.size,3)
        goods = ""

        for (index in 0 until length) {

            if(index > 0){
                goods += ","
            }

            goods += products[index].id


            val product = products[index]
            val productWidget = PetBlockECADItemWidget(product,requireContext())
            // Each product row is full width (-1 is MATCH_PARENT) and 124 dp tall.
            val widgetHeight = (124).dpToPx()
            productWidget.layoutParams = LinearLayout.LayoutParams(-1,widgetHeight)
            view!!.findViewById<LinearLayout>(R.id.ec_product_list).addView(productWidget)

            productWidget.setOnClickListener {

                if(it is PetBlockECADItemWidget){

                    // Kept so that bindUserAccount can open this product after a successful Taobao
                    // bind. authLinkUrl is cleared for the same reason.
                    currentProduct = it.data
                    authLinkUrl = null

                    val clickEvent = ClickButtonEvent("miaowa", "miaowa_homepage_eccard", "miaowa_homepage_eccard_cli_buy")
                    clickEvent.putBusinessInfo("goodsid",currentProduct?.id ?: "")
                    HiUBT.getInstance().track(clickEvent)

                    // origin 2 jumps through the promote URL with no binding check. For other
                    // origins, once bound, origin 1 opens clickUrl with the product id as pid and
                    // the rest jump by itemId. When unbound, the auth flow for that origin starts.
                    if(it.data.origin == 2) {
                        currentProduct?.let { product ->
                            jumpJDDuoDuoByUrl(product.origin, product.itemId)
                        }
                    }else{
                        checkAuth(it.data.origin) { auth ->
                            Logger.debugWithTag("pet", "gogo ${it.data.id}, auth = $auth")
                            if (auth) {
                                if (it.data.origin == 1) {
                                    openTBByUrl(it.data.clickUrl, it.data.id)
                                }else {
                                    currentProduct?.let { product ->
                                        jumpJDDuoDuoByUrl(product.origin, product.itemId)
                                    }
                                }
                            } else {
                                startAuthCombine(it.data.origin)
                            }
                        }
                    }

                }

            }

        }
    }


    /**
     * origin 1 runs the Taobao auth, which then binds the account. Any other origin first asks the
     * user through DuoDuoAuthDialog. On consent it fetches an auth URL for that origin and hands
     * it to BCManager.auth, and nothing is bound or reopened afterwards in this class.
     */
    fun startAuthCombine(origin :Int) {


        if (origin == 1) {
            startAuth()
        } else {

            DuoDuoAuthDialog.newInstance(object : DuoDuoAuthDialog.CallBack {

                override fun onResult(request: Boolean) {
                    if(request) {
                        // fetchAuthUrlByOrigin also starts PetMallWebActivity with the same URL
                        // before this callback continues, so both the web page and BCManager.auth
                        // receive it.
                        fetchAuthUrlByOrigin(origin){ url ->
                            val act = activity
                            if (url != null && act != null) {
                                BCManager.auth(act, origin, url, object : BCAuthCallback {
                                    override fun onSuccess(
                                        accessToken: String,
                                        openId: String,
                                        expireTime: String
                                    ) {
                                        JSONObject().apply {
                                            put("success", true)
                                            put("msg", "授权成功")
                                            put("accessToken", accessToken)
                                            put("openId", openId)
                                            put("expireTime", expireTime)
                                        }
                                    }

                                    override fun onError(msg: String) {
                                        JSONObject().apply {
                                            put("success", false)
                                            put("msg", msg)
                                            put("errorCode", TaoBaoCodeType.AUTH_ERROR.code)
                                        }
                                    }
                                })
                            }
                        }
                    }
                }
            }).show(childFragmentManager, "")
        }

    }





    /**
     * Two steps: the server turns the item into a promote URL, then BCManager.jumpByUrl opens it,
     * with the URL and origin also passed as JSON. Nothing happens when the URL comes back null or
     * the fragment is no longer attached to an activity.
     */
    fun jumpJDDuoDuoByUrl(origin: Int, itemId: String?) {

        fetchPromoteUrl(origin,itemId){ url ->
            val act = activity
            if(url != null && act != null) {
                BCManager.jumpByUrl(
                    act,
                    origin,
                    url,
                    org.json.JSONObject().apply {
                        put("url", url)
                        put("origin", origin)
                    },
                    object : TaoBaoCallback{

                        override fun onSuccess() {
                            JSONObject().apply {
                                put("success", true)
                                put("msg", "跳转成功")
                            }
                        }

                        override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                            JSONObject().apply {
                                put("success", false)
                                put("msg", msg)
                                put("errorCode", errorCodeType.code)
                                if (serviceCode != null) {
                                    put("serviceCode", serviceCode)
                                    put("msg", "服务接口错误")
                                    put("serviceMsg", msg)
                                }
                            }
                        }
                    })
            }
        }

    }


    /**
     * A new params object on each call: Native open type in the taobao client, with H5 as the
     * degrade type and a fixed backUrl.
     */
    private fun getShowParams(): AlibcShowParams {
        val showParams = AlibcShowParams().apply {
            backUrl = "alipay://"
            openType = OpenType.Native
            clientType = "taobao"
            this.degradeType = AlibcDegradeType.H5
        }
        return showParams
    }


    /**
     * Filled from shared preferences by fetchAuthUrlByOrigin. orEmpty makes it non-null there, so
     * the request is always sent, even with an empty id.
     */
    var myUserid: String?  = null
    /**
     * An empty or null clickUrl, or a detached fragment, does nothing. pid goes into the taoke
     * params, and the open result is only logged.
     */
    fun openTBByUrl(clickUrl :String?, pid :String?){

        if (isNotEmptyString(clickUrl)) {
            activity?.let {
                BCManager.openTBByUrl(it, clickUrl ?: "", getShowParams(), AlibcTaokeParams(pid), null) { result ->
                    Logger.debugWithTag("pet", "open product result = $result")
                }
            }
        }

    }

    private fun fetchAuthUrlByOrigin(origin :Int,callBack:(url :String?) -> Unit) {

        // requireActivity throws if the fragment is detached when the dialog callback arrives.
        myUserid = SPHandle.getNamed(requireActivity(), "sp_miaowa_shareinfo")
            ?.getString("key_miaowa_id").orEmpty()

        myUserid?.let {
            GlobalScope.launch(Dispatchers.Main) {
                MallNetClient.fetchMineService().requestMallAuthUrl(
                    PetMallAuthUrlRequest().also { request ->
                        request.origin = origin
                        request.userId = myUserid!!
                    }
                ).awaitHiResponse().apply {
                    // On success with a non-empty URL, the callback gets the URL and
                    // PetMallWebActivity is also started with it. An unsuccessful response gives the
                    // callback null.
                    if (isSuccess) {
                        // The logged URL has every "http" removed before it is printed.
                        Log.d("pet", "$origin auth url = ${data?.url?.replace("http","")}")
                        if (isNotEmptyString(data?.url)) {
                            callBack((data as PetAuthUrlResponse).url)
                            activity?.let { act -> PetMallWebActivity.start(act, origin, data?.url ?: "", null) }
                        }else {
                            callBack(null)
                        }
                    }else {
                        callBack(null)
                    }
                }
            }
        }
    }

    private fun fetchPromoteUrl(o :Int,item : String?,callBack:(url :String?) -> Unit){

        // An empty or null item calls back with null synchronously on the caller's thread.
        // Otherwise the callback runs inside a GlobalScope coroutine on Dispatchers.Main, on the
        // main thread.
        if(!TextUtils.isEmpty(item)) {
            // The coroutine is tied to no lifecycle, so the callback can run after the fragment
            // leaves. Callers check activity for null before using the URL.
            GlobalScope.launch(Dispatchers.Main) {

                MallNetClient.fetchMineService().requestMallPromoteUrl(
                    PetMallPromoteUrlRequest().also { request ->
                        request.origin = o
                        request.promoteType = 0
                        request.itemId = item ?: ""
                    }
                ).awaitHiResponse().apply {
                    if (isSuccess) {
                        callBack(data?.url)
                    }else {
                        callBack(null)
                    }
                }

            }
        }else{
            callBack(null)
        }
    }

    private fun startAuth() {
        activity?.let {
            // Only success is handled. On error the flow ends silently, and currentProduct and
            // authLinkUrl stay as they were.
            BCManager.authTaobao(it, object : BCAuthCallback {
                override fun onSuccess(accessToken: String, openId: String, expireTime: String) {
                    bindUserAccount(accessToken, openId, expireTime)
                }

                override fun onError(msg: String) {}
            })
        }
    }

    private fun bindUserAccount(accessToken: String, openId: String, expireTime: String) {
        // Binds with type 1. Code 0 means success, and then the pending picture link is opened,
        // or else currentProduct's clickUrl with its id as pid.
        petMallDataService?.bindMallUserAccount(accessToken, 1) { result, code, errMsg ->
            if (code == 0) {
                val linkUrl = authLinkUrl
                if (linkUrl != null) {
                    openTBByUrl(linkUrl, "")
                } else currentProduct?.let {
                    openTBByUrl(it.clickUrl, it.id)
                }
            } else {
                // The toast is posted through a Main-dispatched coroutine, so it runs on the main
                // thread whatever thread delivers the bind result.
                GlobalScope.launch(Dispatchers.Main) {
                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show()
                }

            }
        }
    }


    /**
     * Counts as bound only when a status arrives and its isBind is true. A null status means
     * unbound, which sends the caller into the auth flow.
     */
    private fun checkAuth(origin :Int,callback:(auth :Boolean) -> Unit) {
        petMallDataService?.checkMallStatus(origin) { t, status, code, errMsg ->
            callback(status != null && status.isBind)
        }
    }


    /**
     * Builds the block for mainData.type. Product and picture setup run in Main-dispatched
     * coroutines launched here, so they run after the current main-thread work finishes. Video
     * setup runs at once, and only the first time.
     */
    fun initDataByType() {

        mainData?.also { data ->
            if (data.type == ECBlockType.PRODUCT) {

                GlobalScope.launch(Dispatchers.Main) {

                    val ecRoot = view!!.findViewById<RelativeLayout>(R.id.pet_ec_products_root)
                    ecRoot?.visible()

                    // Music starts before the banner check, so it plays even when there is no
                    // banner text.
                    playSound(data.backgroundMusicUrl)
                    val horseRaceLamp = data.horseRaceLamp
                    // The banner, the gif, the product list and the enter event are all set up
                    // inside this branch. With a null or empty horseRaceLamp the products root is
                    // shown and music plays, but no products are added and goods stays as it was.
                    if(horseRaceLamp != null && horseRaceLamp.isNotEmpty()) {
                        try {
                            view!!.findViewById<TextBannerView>(R.id.ec_buy_info)
                                ?.setDatas(horseRaceLamp);

                            view!!.findViewById<TextBannerView>(R.id.ec_buy_info)
                                ?.startViewAnimator()

                            Glide.with(context)
                                .load(R.drawable.pet_ec_cat_grub)
                                .asGif()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(view!!.findViewById<ImageView>(R.id.ec_cat_grub_anim))

                            initProductList()

                            // This is where the first enter event for products is sent, because
                            // onResume checked goods before initProductList filled it.
                            if(isNotEmptyString(goods)) reportPageEnterUbt(goods)

                        } catch (e: Exception) {
                        }
                    }

                }
            } else if (data.type == ECBlockType.PICTURE) {

                GlobalScope.launch(Dispatchers.Main) {

                    data.imageObj?.let { photo ->
                        if(isNotEmptyString(photo.url)) {
                            // The exposure is tracked once per initDataByType call for a picture
                            // with a non-empty URL, before the image has loaded.
                            val adExposureEvent = ExposeEvent(
                                "miaowa",
                                "miaowa_homepage_eccard",
                                "miaowa_homepage_photo",
                                "miaowa_homepage_photo",
                                1
                            )
                            adExposureEvent.putBusinessInfo("tg_url", photo.linkUrl)
                            HiUBT.getInstance().track(adExposureEvent)

                            val ecImageReal: ImageView = view!!.findViewById(R.id.pet_ec_image_root)
                            ecImageReal.visible()

                            try {
                                Glide.with(context)
                                    .load(photo.url)
                                    .into(object : GlideDrawableImageViewTarget(
                                        view!!.findViewById<ImageView>(R.id.pet_ec_image_root)
                                    ) {
                                        // On load, the drawable is handed to GifPlayUtils.play and
                                        // the view is resized from the drawable's intrinsic size
                                        // through adjustImageView.
                                        override fun onResourceReady(
                                            resource: GlideDrawable,
                                            animation: GlideAnimation<in GlideDrawable>
                                        ) {
                                            super.onResourceReady(resource, animation)
                                            GifPlayUtils.play(resource)
                                            adjustImageView(resource.intrinsicWidth, resource.intrinsicHeight)
                                        }
                                    })

                            } catch (e: Exception) {
                            }

                        }
                    }
                }
            } else if (data.type == ECBlockType.VIDEO) {

                if(enableVideo) {
                    mainData?.videoObj?.let {
                        // Requires feedDetail, which dataSafeCheck fills for video blocks. The
                        // videoFragment check keeps repeated calls from adding a second child.
                        if (it.feedDetail != null && videoFragment == null) {
                            // Built from mData, the raw map given to createWithData, not from
                            // mainData.
                            videoFragment = PetECAdVideoFragment.newInstance(mData)


                            // onFragmentShow is called before the transaction commits. commit is
                            // asynchronous, so the child is attached later.
                            videoFragment?.onFragmentShow()


                            val transaction = childFragmentManager.beginTransaction()
                            transaction.replace(R.id.pet_ec_root_id, videoFragment!!)
                            transaction.commit()
                        }
                    }
                }
            }
        }
    }


    // If the block data has not arrived yet, load it directly after a short delay.
    private fun dataSafeCheck(){
        // Each resume with no data schedules one check one second later. The inner check skips the
        // fetch if data arrived in the meantime.
        if(mainData == null){
            mainHandler.postDelayed({

                Log.d("pet","block 3 data is not ready, try 2 take it again")

                if(mainData == null){
                    val service = PetLiveFeedNetClient.service
                    // No dispatcher is given, so this runs on Dispatchers.Default, off the main
                    // thread. Any failure, including blockResult.data being null, is caught and
                    // the block stays empty until the next resume schedules another try.
                    GlobalScope.launch() {
                        try {
                            val myUserId = SPHandle.getNamed(context,"sp_miaowa_shareinfo")?.getString("key_miaowa_id") ?: ""

                            val blockResult = service.fetchPetECBlockInfo(
                                PetECBlockInfoRequest().apply {
                                    userId = myUserId
                                }
                            ).awaitHiResponse()

                            if (blockResult.isSuccess) {
                                // This local shadows the field, which is why the final assignment
                                // uses this@PetECAdBlockFragment.
                                val mainData = blockResult.data!!

                                val blockData = fetchCurrentBlockData()
                                // Stored on the current block so that a later onResume finds it
                                // through fetchCurrentBlockData.
                                blockData?.petECAdDetail = mainData

                                if (mainData.type == ECBlockType.VIDEO) {
                                    // A missing videoId becomes an empty id, and both feed
                                    // requests are still sent with it.
                                    val id = mainData.videoObj?.videoId ?: ""


                                    val feedResult =
                                        service.fetchUserFeedDetail(UserFeedDetailRequest(myUserId, id))
                                            .awaitHiResponse()
                                    if (feedResult.isSuccess) {
                                        mainData.videoObj?.feedDetail = feedResult.data
                                    }

                                    val dataResult = service.feedUserData(
                                        UserFeedDataRequest(
                                            myUserId,
                                            id
                                        )
                                    ).awaitHiResponse()
                                    if (dataResult.isSuccess && dataResult.data != null) {
                                        try {
                                            // The round trip through a JSON string converts
                                            // whatever type dataResult.data holds into
                                            // UserFeedDynamicData. A null prefer is then set to 0.
                                            val data = JSONObject.parseObject(
                                                JSONObject.toJSONString(dataResult.data),
                                                UserFeedDynamicData::class.java
                                            )
                                            if (data != null && data.prefer == null) {
                                                data.prefer = 0
                                            }
                                            mainData.videoObj?.feedDynamicData = data
                                        } catch (e: Exception) {
                                        }
                                    }


                                    // Copied to the block as well, so cached block data carries
                                    // the same feed detail and dynamic data as mainData.
                                    blockData?.feedDetail = mainData.videoObj?.feedDetail
                                    blockData?.feedDynamicData = mainData.videoObj?.feedDynamicData
                                }

                                // The field is assigned and the views are built on the main
                                // thread. This post does not recheck mainData, so it replaces data
                                // another path may have set meanwhile.
                                mainHandler.post {
                                    this@PetECAdBlockFragment.mainData = mainData
                                    initDataByType()
                                }

                            }
                        }catch (e:Exception){}
                    }

                }





            },1000)
        }
    }

    companion object {

        /**
         * Stores the raw map in mData. The video branch passes it to PetECAdVideoFragment, and
         * mainData is filled later from the block data.
         */
        fun createWithData(data: Map<String, Any>): PetBaseBlockFragment {
            return PetECAdBlockFragment().also {
                it.mData=data
            }
        }

    }
}

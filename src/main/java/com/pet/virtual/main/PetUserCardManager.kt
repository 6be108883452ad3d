/*
 * Turns a profile entity into a vertical stack of dynamically rendered cards, one MagicBoxLayout
 * per module, each loaded from the module's DSL url with its cardValue map as data. addView builds
 * the stack the first time and afterwards re-renders the existing children through
 * refreshCardData, unless a guest-mode call has been flagged by setForceRefresh. Before loading,
 * showCard writes the host/guest identity into each card's map. Type "4" cards first wait on
 * userRelativeDataService for a provider type. Native callbacks from the rendered cards lead to
 * navigation, dialogs or the OnCardRefreshListener. The same renders record the coin card's index
 * and display flag, which showGuidDialog later needs, and loadRecommendView fills followMap and
 * isAddFollow, which decide whether the guest recommendation card is shown on the next refresh.
 */
package com.pet.virtual.main

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.R
import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.card.PetPayCardDialog
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.utils.PetPayUtils
import com.hello.pet.support.utils.dp
import com.hello.pet.support.widget.highlight.HighlightPro
import com.hello.pet.support.widget.highlight.parameter.Constraints
import com.hello.pet.support.widget.highlight.parameter.HighlightParameter
import com.hello.pet.support.widget.highlight.parameter.MarginOffset
import com.hello.pet.support.widget.highlight.shape.RectShape
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.BorderRecyclerView
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.magiccube.widget.MagicYogaLayout
import com.cytavel.rewardad.ext.runSafely
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.versionupdate.util.SPUtils
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.virtual.main.catgarden.PetCatGardenActivity
import com.pet.virtual.main.medal.PetMedalListDialog
import com.pet.virtual.main.model.api.GuestRecommendRequest
import com.pet.virtual.main.model.entity.Card
import com.pet.virtual.main.model.entity.PetUserCenterEntity
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.utils.PetVirtualUbtUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * container receives the cards, and if it is null, cards are still built and rendered but never
 * attached, and showGuidDialog returns early. mRootView hosts the highlight guide; recommendLayout
 * is a separate view that only loadRecommendView shows or hides.
 */
class PetUserCardManager(
    val context: Context,
    val container: LinearLayout?,
    val mRootView: FrameLayout?,
    val recommendLayout: FrameLayout?
) {

    /**
     * A non-null, non-empty list is what tells addView that a build already happened, so later
     * calls can refresh in place instead of rebuilding.
     */
    var cardList: ArrayList<MagicBoxLayout>? = null
    private var mEntity: PetUserCenterEntity? = null
    var magicBoxLayout: MagicBoxLayout? = null
    var recommendBoxLayout: MagicBoxLayout? = null
    /**
     * Reassigned, not just mutated, by loadRecommendView, so any card map taken from it earlier
     * keeps pointing at the older instance.
     */
    var followMap = HashMap<String, Any>()
    val infoMap = HashMap<String, Any>()
    val monthCardMap = HashMap<String, Any>()
    val catGardenMap = HashMap<String, Any>()
    val loveSuccessMap = HashMap<String, Any>()
    val coinMap = HashMap<String, Any>()
    private var urls: ArrayList<String>? = null
    /**
     * Looked up once at construction and used for both the provider-type query and the guest
     * recommendation request.
     */
    var userRelativeDataService: IPetUserRelativeDataService
    /**
     * 1 for host mode, 0 for guest. It is set only on a full build in addView, so refresh-only
     * calls keep the mode of the last build.
     */
    private var hostMode = 1
    /**
     * Stays -100 until the first isShowMaoMaoXiaApply callback stores the provider type.
     */
    private var mProviderEventType = -100
    /**
     * mUserId goes into host-mode card maps, and mTargetId goes into guest-mode maps and into the
     * medal dialog.
     */
    private var mUserId: String? = ""
    private var mTargetId: String? = ""

    private var listener: OnCardRefreshListener? = null
    var highlightPro: HighlightPro? = null

    private var hasGuidRaiseCat = false
    /**
     * Becomes 1 only from a type "4" module, and showGuidDialog shows the guide only when it is 1.
     */
    private var mRaiseCatDisplay :Int? = 0
    /**
     * Child index of the type "4" card inside container, used by showGuidDialog to find the view
     * to highlight.
     */
    private var mCoinPos :Int? = 0

    init {
        userRelativeDataService = PetServiceManager.queryDataService("USERRELATION_DATESERVICE")
    }

    companion object{
        const val TAG ="PetUserCardManager"
        /**
         * Shared by every instance for the life of the process. Only a tap on the tips view sets
         * it to true, and any non-false value, null included, stops the guide.
         */
        var hasShowGuidDialog :Boolean?= false
        const val GUID_RAISE_CAT = "guid_raise_cat"
    }

    object CardTypeConsts{
        const val CARD_TYPE_ONE = 1
    }

    /**
     * Loads the persisted "guide seen" flag; without this call hasGuidRaiseCat stays false and the
     * preference is ignored by showGuidDialog.
     */
    fun init(){
        hasGuidRaiseCat = SPUtils.get(context, GUID_RAISE_CAT, false) as Boolean

    }

    /**
     * Set by setForceRefresh and cleared only when a guest-mode addView takes the rebuild path, so
     * host-mode calls leave it set.
     */
    private var fouceRefresh = false
    fun setForceRefresh(){
        fouceRefresh = true
    }
    /**
     * Either rebuilds every card or re-renders the existing ones. For example, a second host call
     * with children already in container goes to refreshCardData; a guest call after
     * setForceRefresh falls through and rebuilds. A null isHostMode counts as host in the checks
     * below but yields hostMode 0 at the rebuild.
     */
    fun addView(entity: PetUserCenterEntity?, isHostMode: Boolean? = true, userId:String? ="",targetId:String? ="") {
        if (entity == null) return
        try {
            // Returning here leaves mUserId and mTargetId unchanged.
            if (entity.modules == null){
                return
            }
            mUserId =userId
            mTargetId =targetId
            // Guests get the recommendation card inserted at position 1
            if (isHostMode == false){
                // The inserted card holds the followMap instance current at this moment, and
                // entity.modules is changed in place, so the caller's entity now has one more
                // module.
                val card = Card()
                card.cardValue = followMap
                card.cardType = "100"
                card.dslUrl = PetAlertPreload.instance.getUrl("grow_guest_recommend_list")
                entity.modules?.add(1,card)
                mEntity = entity

            }



            mEntity = entity
            // In place refresh relies on container's children matching the modules list index for
            // index.
            if (container != null && container.childCount > 0 && !cardList.isNullOrEmpty()){
                if (isHostMode != false || !fouceRefresh){
                    refreshCardData()
                    return
                } else{
                    // Only a guest call with a pending forced refresh rebuilds; the flag is
                    // consumed here.
                    fouceRefresh = false
                }

            }

            // A fresh list and an emptied container, so stale cards from a previous build are
            // dropped before the new ones are added.
            cardList  = ArrayList()
            container?.removeAllViews()
            hostMode = if (isHostMode == true) 1 else 0
            entity.modules?.let {
                for (i in 0 until it.size) {
                    val card = MagicBoxLayout(context,null)
                    card.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                    cardList?.add(card)

                    // equals on a nullable String is false for a null cardType, so a module
                    // without a type is never taken as the coin card.
                    if (entity.modules?.get(i)?.cardType.equals("4")){
                        mCoinPos = i
                        // A raiseCatDisplay value that is not an Int throws here, and the catch
                        // below then stops the loop, leaving later modules without cards.
                        mRaiseCatDisplay = entity.modules?.get(i)?.cardValue?.get("raiseCatDisplay") as Int?
                    }

                    // Index 1 is the recommendation card inserted above; it starts hidden and
                    // refreshCardData shows it once followMap and isAddFollow allow.
                    if (i == 1 && isHostMode == false){
                        recommendBoxLayout = card
                        recommendBoxLayout?.visibility = View.GONE
                    }
                    // The guest recommendation card stays empty until recommendations arrive
                    if (isHostMode != false || i != 1){
                        checkCardValue(card, entity.modules?.get(i)?.dslUrl, entity.modules?.get(i)?.cardValue ,entity.modules?.get(i)?.cardType)
                    }
                    container?.addView(card)
                }
            }
        } catch (e: Exception) {
            // Any failure ends the build at that point; cards added before it stay in container.
            HiLogger.log(TAG, "addView e.message"+e.message)
            e.printStackTrace()
        }
    }

    /**
     * Re-renders child i with module i, casting each child to MagicBoxLayout. Modules beyond the
     * last child are skipped, because getChildAt returns null there.
     */
    private fun refreshCardData(){
        try {
            mEntity?.modules?.let {
                for (i in 0 until it.size) {
                    val card = container?.getChildAt(i)
                    if (card != null){
                        val magicBoxLayout = card as MagicBoxLayout

                        if (mEntity?.modules?.get(i)?.cardType.equals("4")){
                            mCoinPos = i
                            val cardValue = mEntity?.modules?.get(i)?.cardValue
                            // Unlike addView, a missing raiseCatDisplay keeps the previous value
                            // instead of overwriting it with null.
                            if (cardValue != null && cardValue["raiseCatDisplay"] != null){
                                mRaiseCatDisplay = cardValue["raiseCatDisplay"]  as Int
                            }
                        }
                        // Guest mode only: the recommendation card is visible when followMap has
                        // entries and isAddFollow is true, as set by loadRecommendView; closing or
                        // unfollowing clears both, so it stays hidden.
                        if (hostMode == 0 && i == 1){
                            if (followMap.size > 0 &&isAddFollow){
                                recommendBoxLayout = magicBoxLayout
                                recommendBoxLayout?.visibility = View.VISIBLE
                            } else {
                                recommendBoxLayout = magicBoxLayout
                                recommendBoxLayout?.visibility = View.GONE
                            }
                        }
                        // Here index 1 is rendered too, with the map stored in its module when
                        // addView inserted it.
                        checkCardValue(magicBoxLayout, mEntity?.modules?.get(i)?.dslUrl, mEntity?.modules?.get(i)?.cardValue,mEntity?.modules?.get(i)?.cardType)
                    }
                }
            }
        } catch (e: Exception) {
            HiLogger.log(TAG, "refreshCardData e.message"+e.message)
        }
    }

    /**
     * Type "4" cards render only with a non-null map and only after the service callback; every
     * other type renders at once, even with a null map.
     */
    private fun checkCardValue(
        layout: MagicBoxLayout,
        dslUrl: String?,
        data: HashMap<String, Any>?,
        cardType: String?
    ) {

        if (cardType.equals("4")){
            if (data != null){
                loadMaoMaoXiaData(layout, dslUrl, data,cardType)
            }

        } else {
            showCard(layout, dslUrl, data,cardType)
        }
    }

    private fun loadMaoMaoXiaData(
        layout: MagicBoxLayout,
        dslUrl: String?,
        data: HashMap<String, Any>,
        cardType: String?
    ) {
        // The render waits on this callback. Its keys are written into the module's own map, so
        // later refreshes reuse the same map object.
        userRelativeDataService.isShowMaoMaoXiaApply{ providerType->
            mProviderEventType = providerType
            data["isSelf"] = hostMode.toString() + ""
            data["providerEventType"] = mProviderEventType

            showCard(layout, dslUrl, data,cardType)

        }
    }

    /**
     * Writes identity keys into the card's map, wires the native callback handler, then loads the
     * DSL url with that map.
     */
    private fun showCard(
        layout: MagicBoxLayout,
        dslUrl: String?,
        data: HashMap<String, Any>?,
        cardType: String?
    ) {
        data?.let {
            // Stored as a String, "1" for host and "0" for guest, matching the values hostMode
            // takes.
            it["isSelf"] = hostMode.toString()+ ""

            if (hostMode == 1){
                it["userId"] =  mUserId?: ""
            } else if (!cardType.equals("100")){
                it["userId"] =  mTargetId?: ""
                it["targetId"] = mTargetId?: ""
                it["targetName"] = it["nickname"]?: ""
            }
        }

        val magicInfo = MagicInfo.Builder()
            .withCallNativeListener(object : IOnCubeCallNativeListener {
                // Each key is checked on its own, so one params map can trigger several actions in
                // turn.
                override fun onCallNative(params: Map<String, Any>) {
                    if (params.containsKey("catGardenClick")){
                        // Compared with the boxed Int 1; a Long, Double or String "1" in params
                        // does not match.
                        if (params["catGardenClick"] == 1){
                            PetCatGardenActivity.start(context, 0)
                        }
                    }
                    if (params.containsKey("catVipCardClick")){
                        if (params["catVipCardClick"] == 1){
                            toBuyMonthCard()
                        }
                    }
                    if (params.containsKey("settingClick")){
                        params["settingClick"]
                    }
                    if (params.containsKey("editClick")){
                        toEditUserInfo()
                    }
                    if (params.containsKey("focusClick")){
                        focus(1)
                    }
                    if (params.containsKey("medalMoreClick")){
                        // Only in guest mode; context must be an AppCompatActivity or the cast
                        // throws.
                        if (hostMode == 0 && context != null){
                            PetMedalListDialog(context as AppCompatActivity).showDialog(false, "1", mTargetId?: "")
                        }
                    }
                    if (params.containsKey("recommendClickClose")){
                        // Clearing followMap and isAddFollow keeps the card hidden on later
                        // refreshes until loadRecommendView finds records again.
                        recommendBoxLayout?.visibility = View.GONE
                        followMap.clear()
                        isAddFollow = false
                    }
                    if (params.containsKey("unFocusClick")){
                        // Code 2 tells the listener about the unfollow, while focusClick sends 1
                        // through focus().
                        listener?.onCardRefresh(2)

                        followMap.clear()
                        recommendBoxLayout?.visibility = View.GONE
                        isAddFollow = false
                    }
                    // Matched by value, not key, so any entry whose value equals this string
                    // triggers it.
                    if (params.containsValue("liveAnchorClickEvent")){
                        showLiveAnchor()
                    }
                }
            })
            .build()
        // Runs in GlobalScope on the Default dispatcher, so it is not tied to any lifecycle;
        // release and load sit in one coroutine so they keep their order for this layout.
        GlobalScope.launch(Dispatchers.Default) {
            layout.release()
            layout.loadWithStyleUrl(dslUrl, data, magicInfo, null)
        }
    }

    private fun showLiveAnchor(){
        HiLogger.log("pet","show live anchor")
        // Routes to the live start page with fixed extras; catHouseId goes as the String "0" and
        // liveType as the Int 2.
        val requestByUrl = HelloRouter.createPathRequest(context, "/pet/startLive")
        requestByUrl.putExtra("catHouseId", "0")
        requestByUrl.putExtra("liveType", 2)
        requestByUrl.start()

    }

    private fun toBuyMonthCard() {
        // context must be an Activity. A result code of 0 asks the listener for a refresh; other
        // codes do nothing.
        PetPayUtils.showCardDialog(context as Activity,HashMap<String, String>().apply { this["source"] = "3" }, object : PetPayCardDialog.OnDialogListener{
            override fun onResultCallback(code: Int?, message: String?) {
                if (code == 0) {
                    listener?.onRefresh()
                }
            }
        })

        // Runs as soon as the dialog is requested, not after the payment result.
        clickEvent()
    }

    private fun clickEvent() {
        try {
            // Always reads the module at index 1, whichever card was clicked; in guest mode that
            // is the inserted recommendation card, so no track is sent unless that map has the
            // key.
            val cardValue = mEntity?.modules?.get(1)?.cardValue
            if (cardValue?.containsKey("vipUserCardStatus") == true){
                val vipUserCardStatus = cardValue["vipUserCardStatus"]
                // A non-Int status throws here, and so does a list with fewer than two modules;
                // the empty catch drops both cases without tracking.
                vipUserCardStatus?.let {vipUserCardStatus as Int
                    if (vipUserCardStatus == 0){
                        PetVirtualUbtUtil.activeClickTrack()
                    }else{
                        PetVirtualUbtUtil.buyActiveClickTrack()
                    }
                }

            }
        } catch (e: Exception) {

        }

    }

    /**
     * The description comes from the first module's map and is passed as a String extra, with null
     * sent as "".
     */
    private fun toEditUserInfo() {
        val request = HelloRouter.createPathRequest(context, "/pet/avatar")

        try {
            val desc = mEntity?.modules?.get(0)?.cardValue?.get("desc")

            // The placeholder description is sent as empty text
            if (desc == "\u4e00\u53e5\u8bdd\u4ecb\u7ecd\u4e0b\u81ea\u5df1\u5427...") {
                request.putExtra("USER_DESCRIPTION", "")
            } else {
                request.putExtra("USER_DESCRIPTION", (desc ?: "").toString())
            }
            request.start()
        } catch (e: Exception) {
            // The page still opens on failure, without the description extra if the error came
            // before putExtra.
            request.start()
        }
    }

    /**
     * A null type sends nothing to the listener; callers here always pass 1.
     */
    private fun focus(type: Int? = 1) {
        type?.let {
            listener?.onCardRefresh(type)
        }
    }


    fun setOnCardRefreshListener(listener:OnCardRefreshListener?) {
        this.listener = listener
    }

    /**
     * A null url is ignored; otherwise the url is used as the router path.
     */
    private fun cardClick(url:String?) {
        if (url == null){
            return
        }
        HelloRouter.createPathRequest(context, url).start()

    }

    /**
     * Shows the coin card guide only if all checks pass in order: the persisted flag loaded by
     * init() is false, no tap has dismissed it in this process, the coin card reported
     * raiseCatDisplay 1, and container has children.
     */
    fun showGuidDialog() {
        HiLogger.log(TAG, "hasGuidRaiseCat = $hasGuidRaiseCat")

        if (hasGuidRaiseCat ){
            return
        }

        if (hasShowGuidDialog != false){
            return
        }

        if (mRaiseCatDisplay != 1){
            return
        }

        if (container == null || container.childCount <= 0){
            return
        }

        try {
            var tipsView: View? =
                LayoutInflater.from(context).inflate(R.layout.pet_coin_raise_cat_tip, null, false)
            // Only a tap on the tips view persists the "seen" flag; dismissing the guide any other
            // way leaves it eligible to show again.
            tipsView?.setOnClickListener(View.OnClickListener {
                SPUtils.put(context, GUID_RAISE_CAT, true)
                hasShowGuidDialog = true
                highlightPro?.dismiss()
            })


            // The 1500 ms delay gives the asynchronously loaded cards time to create their inner
            // views, which the lookup below reads.
            container.postDelayed({
                runSafely {
                    // Any earlier guide is closed first so repeated calls do not stack overlays.
                    highlightPro?.dismiss()
                    // With a null mRootView this yields null and nothing is shown.
                    highlightPro = mRootView?.let {
                        HighlightPro.with(it).setHighlightParameter {
                            // The coin card's first item sits four layout levels deep inside its module
                            val module = container!!.getChildAt(mCoinPos!!) as MagicBoxLayout
                            val magicYogaLayout =
                                module.getChildAt(0) as MagicYogaLayout
                            val yogaLayout =
                                magicYogaLayout.getChildAt(0) as MagicYogaLayout
                            val yogaLayout2 =
                                yogaLayout.getChildAt(0) as MagicYogaLayout
                            val borderRecyclerView =
                                yogaLayout2.getChildAt(0) as BorderRecyclerView
                            // Highlights the first visible item of the coin card's list, with the
                            // tips view placed above it and aligned to its start.
                            HighlightParameter.Builder()
                                .setHighlightView(borderRecyclerView.getChildAt(0))
                                .setTipsView(tipsView!!)
                                .setHighlightShape(RectShape(40f.dp, 40f.dp, 40f.dp))
                                .setConstraints(Constraints.BottomToTopOfHighlight + Constraints.StartToStartOfHighlight)
                                .setMarginOffset(MarginOffset())
                                .build()
                        }
                            .enableHighlight(true)
                            .interceptBackPressed(false)
                            .setOnMaskViewClickCallback({
                                // Taps on the mask only log; they do not dismiss or set the seen
                                // flags.
                                HiLogger.log(TAG, "HighlightPro interceptBackPressed")
                            }, true)
                            .setOnDismissCallback {
                                HiLogger.log(TAG, "HighlightPro setOnDismissCallback") }
                    }
                    highlightPro?.show() ?: Unit

                }
            }, 1500L)
        } catch (e: Exception) {
            HiLogger.log(TAG, "HighlightPro e.message"+e.message)
            e.printStackTrace()
        }
    }

    /**
     * Set true when recommendations arrive and false after close or unfollow; refreshCardData
     * reads it together with followMap.
     */
    var isAddFollow = false
    /**
     * Asks the service for users recommended for targetUserId. The callback ignores the result
     * code, and the layout argument is not read.
     */
    fun loadRecommendView(targetUserId:String, layout: MagicBoxLayout?) {
        val guestRecommendRequest = GuestRecommendRequest()
        guestRecommendRequest.userId = PetCircleUtils.userId(context).toString()
        guestRecommendRequest.followeeUserId = targetUserId
        userRelativeDataService.requestGuestRecommendRecords(guestRecommendRequest) { code, guestRecommendEntity ->
            listener?.onRefresh()
            if (guestRecommendEntity?.records.isNullOrEmpty()){
                // An empty or null record list hides recommendLayout, the constructor's view; the
                // recommendation card at index 1 is controlled separately in refreshCardData.
                recommendLayout?.gone()
            } else{
                isAddFollow = true
                recommendLayout?.visible()
                // A new map replaces followMap rather than updating the old one, holding only the
                // current user id and the records.
                followMap = hashMapOf<String, Any>().apply {
                    this["userId"] = PetCircleUtils.userId(context).toString()
                    if (guestRecommendEntity?.records != null) {
                        this["records"] = guestRecommendEntity.records!!
                    }
                }
            }
        }

    }

    /**
     * Inserts a type "100" card built from cardInfo at index 1 and rebuilds every child. The new
     * index 1 card becomes recommendBoxLayout without being hidden, and the !! throws if modules
     * is null.
     */
    private fun reLoadView(cardInfo: HashMap<String, Any>) {
        val iCard = Card()
        iCard.cardValue = cardInfo

        iCard.cardType = "100"
        iCard.setDslUrl("https://static.petapp.example/14095833b9045de6876b0ea429562ba5.json?supportVersion=1.0.0&md5=14095833b9045de6876b0ea429562ba5&ts=20240417-143019&engine=1&scene=grow_pet_mine&subScene=grow_guest_recommend&logic=1")
        mEntity?.modules?.add(1,iCard)
        mEntity?.modules!!.let {
            container?.removeAllViews()
            for (i in 0 until it.size) {

                val card = MagicBoxLayout(context, null)
                card.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
               if (i == 1){
                    recommendBoxLayout = card
                }

                checkCardValue(card, mEntity?.modules?.get(i)?.dslUrl, mEntity?.modules?.get(i)?.cardValue,mEntity?.modules?.get(i)?.cardType)
                container?.addView(card)
            }
        }

    }

    /**
     * Adds the followed user id, a title and a close icon to the caller's map in place, then loads
     * a fixed DSL url into the given layout. A null map does nothing.
     */
    fun loadRecommendCard(map: HashMap<String, Any>?, targetUserId: String, layout:MagicBoxLayout?) {
        map?.let {

            map["followUserId"] = targetUserId

            map["title"] = "\u5173\u6ce8TA\u7684\u4eba\u4e5f\u5173\u6ce8\u4e86"
            map["icon"] = "https://static.petapp.example/recomment_close.png"
            val magicInfo = MagicInfo.Builder()
                .withCallNativeListener(object : IOnCubeCallNativeListener {
                    // Empty handler, so taps inside this card never reach the callbacks that
                    // showCard handles.
                    override fun onCallNative(params: Map<String, Any>) {

                    }
                })
                .build()
            // A null layout makes both calls no-ops, but the coroutine is still launched.
            GlobalScope.launch(Dispatchers.Default) {
                layout?.release()

                layout?.loadWithStyleUrl(
                    "https://static.petapp.example/14db66b15d3166eee79c0ca40a9a0ff1.json?supportVersion=1.0.0&md5=14db66b15d3166eee79c0ca40a9a0ff1&ts=20240409-221014&engine=1&scene=grow_pet_mine&subScene=grow_guest_recommend&logic=1",
                    map,
                    magicInfo,
                    null
                )
            }
        }
    }

    /**
     * Fills infoMap with fixed profile values, all as Strings; the mock functions from here on
     * write to the shared maps declared at the top.
     */
    private fun mockBaseInfoData() {
        infoMap["userId"] = "5432"
        infoMap["isSelf"] = "1"
        infoMap["netError"] = "0"
        infoMap["focusNum"] = "11000"
        infoMap["fansNum"] = "1000"
        infoMap["preferNum"] = "1010"
        infoMap["nickname"] = "\u8349\u8393"
        infoMap["descriptions"] = "\u8349\u8393\u6ce1\u817e\u7247\u518d\u5e73\u6de1\u7684\u767d\u6c34\u4e2d\u4e5f\u53ef\u4ee5\u5192\u51fa\u7c89\u7ea2\u8272\u7684\u6ce1\u6ce1\u8fd9\u4fbf\u662f\u601d\u7ef4\u52d2\u65af\u548c\u5b89\u5409\u62c9\u7684\u6545\u4e8b1111\u6ce1\u6ce1\u8fd9\u4fbf"
        infoMap["signInDay"] = "10"
        infoMap["feedCatFullCount"] = "10"
        infoMap["avatar"] = "https://media.petapp.example/28F36A54-EB6E-456E-8829-58910028130A.png"
        infoMap["newFansNum"] = "1"

        infoMap["relationStatus"] = "40"
        infoMap["followUserId"] = "40534"
        infoMap["groupOwner"] = "1"

        infoMap["canChat"] = "1"
    }

    /**
     * Fills monthCardMap with fixed title, icon and background values.
     */
    private fun mockCatMonthCard() {
        monthCardMap["title"] = "\u732b\u732b\u996d\u5361"
        monthCardMap["titleIcon"] = "https://static.petapp.example/grow_pet_mine_card_icon.png"
        monthCardMap["subTitle"] = "\u6295\u5582\u6743\u76ca\u751f\u6548\u4e2d"
        monthCardMap["skipTitle"] = "\u53bb\u5f00\u901a"
        monthCardMap["skipIcon"] = "https://static.petapp.example/grow_pet_mine_card_links.png"
        monthCardMap["backImage"] = "https://static.petapp.example/grow_pet_mine_garden_bg.png"
    }

    /**
     * Fills loveSuccessMap with fixed texts and icons and a records list of four medal entries,
     * each a separate HashMap.
     */
    private fun mockSuccess() {
        loveSuccessMap["title"] = "\u5173\u7231\u6210\u5c31"
        loveSuccessMap["titleIcon"] = "https://static.petapp.example/grow_pet_mine_medal_icon.png"
        loveSuccessMap["subTitle"] = "\u70b9\u4eae\u52cb\u7ae015\u4e2a l \u7d2f\u79ef\u6295\u5582200\u514b l \u6700\u957f\u8fde\u6295129\u5929"
        loveSuccessMap["linkTitle"] = "\u67e5\u770b\u66f4\u591a"
        loveSuccessMap["linkIcon"] = "https://static.petapp.example/grow_pet_mine_card_links.png"
        loveSuccessMap["isSelf"] = "0"
        loveSuccessMap["masterBgImage"] = "https://static.petapp.example/grow_pet_mine_medal_icon.png"
        loveSuccessMap["masterBigIcon"] = "https://static.petapp.example/grow_pet_mine_medal_icon.png"
        loveSuccessMap["masterSmallIcon"] = "https://static.petapp.example/grow_pet_mine_medal_icon.png"
        loveSuccessMap["masterTitle"] = "\u732b\u732b\u98df\u795eLV.2"
        loveSuccessMap["masterSubTitle"] = "\u8fde\u7eed\u6295\u558230\u5929"
        val items = ArrayList<HashMap<String, Any>>()
        loveSuccessMap["records"] = items
        run { val item = HashMap<String, Any>()
            item["medalImage"] = "https://static.petapp.example/cat-hungry.png"
            item["medalName"] = "\u732b\u732b\u98df\u795eLV.2"
            item["medalDesc"] = "\u6295\u55822100g"
            items.add(item) }

        run { val item = HashMap<String, Any>()
            item["medalImage"] = "https://static.petapp.example/cat-hungry.png"
            item["medalName"] = "\u732b\u732b\u98df\u795eLV.3"
            item["medalDesc"] = "\u6295\u5582210g"
            items.add(item) }

        run { val item = HashMap<String, Any>()
            item["medalImage"] = "https://static.petapp.example/cat-hungry.png"
            item["medalName"] = "\u732b\u732b\u98df\u795eLV.4"
            item["medalDesc"] = "\u6295\u5582210g"
            items.add(item) }

        run { val item = HashMap<String, Any>()
            item["medalImage"] = "https://static.petapp.example/cat-hungry.png"
            item["medalName"] = "\u732b\u732b\u98df\u795eLV.5"
            item["medalDesc"] = "\u6295\u5582210g"
            items.add(item) }

    }

    /**
     * Fills catGardenMap with a fixed title, icon and subtitle.
     */
    private fun mockCatGarden() {
        catGardenMap["title"] = "\u732b\u732b\u82b1\u56ed"
        catGardenMap["titleIcon"] = "https://static.petapp.example/grow_pet_mine_garden_icon.png"
        catGardenMap["subTitle"] = "\u70b9\u51fb\u8fdb\u5165\u732b\u732b\u82b1\u56ed\u770b\u770b\u4f60\u7684\u670b\u53cb"
    }

    /**
     * raiseCatDisplay is stored as an Int 1, which matches the Int casts in addView and
     * refreshCardData; the other values are Strings.
     */
    private fun mockCoin() {
        coinMap["raiseCatDisplay"] = 1
        coinMap["display"] = "1"
        coinMap["providerEventType"] = "2"
        coinMap["loveCoinNum"] = "10"
        coinMap["coinRedPoint"] = "1"
        coinMap["inviteNum"] = "10"
        coinMap["invitedUserNewCount"] = "1"
        coinMap["userId"] = "23487583275"
    }

    /**
     * Writes into the current followMap in place, so a later loadRecommendView that replaces
     * followMap discards these values.
     */
    private fun mockFollow() {
        followMap["userId"] = "3890862897203511658"
        followMap["followUserId"] = "4146362497603993605"
        followMap["title"] = "\u5173\u6ce8TA\u7684\u4eba\u4e5f\u5173\u6ce8\u4e86"
        followMap["icon"] = "https://static.petapp.example/recomment_close.png"
        val records = ArrayList<HashMap<String, Any?>?>()
        followMap["records"] = records
        val item = HashMap<String, Any?>()
        item["userId"] = "4146352911236465977"
        item["avatar"] = "https://static.petapp.example/cat-hungry.png"
        item["nickname"] = "\u590d\u6d3b\u5361"
        item["status"] = "10"
        item["fans"] = "10"
        item["likes"] = "100"
        item["comFollowNum"] = "90"
        item["tempInfo"] = "9999.9w\u7c89\u4e1d\uff5c2222.2w\u8d5e"
        // The same record is listed four times
        records.add(item)
        records.add(item)
        records.add(item)
        records.add(item)

    }

    /**
     * Replaces urls with a new list holding the optional header url first and then six fixed DSL
     * urls, so it ends with six or seven entries.
     */
    private fun buildCard(headerModuleItem: String?) {
        urls = ArrayList()
        headerModuleItem?.let { urls?.add(it) }
        urls?.add("https://static.petapp.example/069bb8dae71b76c0639ee8444f16641b.json?supportVersion=1.0.0&md5=069bb8dae71b76c0639ee8444f16641b&ts=20240408-193329&engine=1&scene=pet_mine_header&subScene=grow_mine_header_info&logic=1")
        urls?.add("https://static.petapp.example/3bb8275814e8f424e597e366459cd1f8.json?supportVersion=1.0.0&md5=3bb8275814e8f424e597e366459cd1f8&ts=20240403-160528&engine=1&scene=grow_pet_mine&subScene=grow_pet_mine_vip_card&logic=1")
        urls?.add("https://static.petapp.example/0d2773e325302d6f090a6e747e38f282.json?supportVersion=1.0.0&md5=0d2773e325302d6f090a6e747e38f282&ts=20240409-212937&engine=1&scene=grow_pet_mine&subScene=pet_mine_medal&logic=1")
        urls?.add("https://static.petapp.example/f8eee1d0c4420c933b9203f25a677864.json?supportVersion=1.0.0&md5=f8eee1d0c4420c933b9203f25a677864&ts=20240403-152630&engine=1&scene=grow_pet_mine&subScene=grow_pet_mine_garden&logic=1")
        urls?.add("https://static.petapp.example/9d6dcd6f697d0230e3a18cb313963c27.json?supportVersion=1.0.0&md5=9d6dcd6f697d0230e3a18cb313963c27&ts=20240409-211637&engine=1&scene=grow_pet_mine&subScene=grow_header_project_coin&logic=1")
        urls?.add("https://static.petapp.example/35fb4d5d5291a47356a0af365208d3c5.json?supportVersion=1.0.0&md5=35fb4d5d5291a47356a0af365208d3c5&ts=20240408-192904&engine=1&scene=grow_pet_mine&subScene=grow_guest_recommend&logic=1")

    }
}

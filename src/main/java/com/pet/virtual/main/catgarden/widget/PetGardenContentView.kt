/*
 * Shows a cat garden: an animated background twice the screen width, one PetGardenCatView per
 * subscribed cat, and a single shared top bar (PetGardenCatClickGroupView) that floats above a
 * cat. Call initBy first to size the content and start the background, then addWidgetList to build
 * and wire the cat views; clearWidgetList removes them and the top bar again. Taps on a cat go
 * through callbacks set in addWidgetList: playing calls the service and updates the view, sound
 * and intimacy data, while other taps hide the bar and forward to catClickCallback. Push
 * notifications find a cat by id and update its bubble and online state. One MediaPlayer is reused
 * for sounds and released on detach.
 */
package com.pet.virtual.main.catgarden.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.servicemanager.PetServiceResult
import com.hello.pet.support.utils.dpToPx
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.utils.isBlankText
import com.cytavel.support.kotlin.extensions.hideView
import com.cytavel.support.kotlin.extensions.isViewShown
import com.cytavel.support.kotlin.extensions.showView
import com.pet.virtual.main.catgarden.PetCatWidgetBuilder
import com.pet.virtual.main.catgarden.model.CatAllConfig
import com.pet.virtual.main.catgarden.model.CatPosition
import com.pet.virtual.main.catgarden.model.PetCatBubbleNotifyBody
import com.pet.virtual.main.model.entity.PetCatBubble
import com.pet.virtual.main.model.entity.PetSubscribeCatItem
import com.pet.virtual.main.service.IPetUserRelativeDataService

import org.libpag.PAGFile
import org.libpag.PAGImageView

class PetGardenContentView : FrameLayout {

    companion object {
        const val PAG_BG_RATIO = 1.0826666f
        const val PAG_LOADING_RATIO = 2.1653333f
    }

    /**
     * The service lookup is cast with a non-null `as`, so construction throws if the service is
     * missing or of another type.
     */
    val userRelativeDataService =
        PetServiceManager.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService

    /**
     * Set once the first-cat text has been closed by a cat tap, so finishShowCatText acts only
     * once per addWidgetList, which resets it to false.
     */
    var isCatTextShowFinish = false

    var configBuilder: PetCatWidgetBuilder? = null

    var currentCatTextShowIndex = 0

    var currentMarginLeft = 0

    lateinit var catAllConfig: CatAllConfig
    /**
     * Null until addWidgetList runs and again after clearWidgetList; the views in it are also
     * children of this layout.
     */
    var widgetList: List<PetGardenCatView>? = null

    var parentScrollView: HorizontalScrollView? = null

    var screenWidth: Int = 0

    var contentLayoutParams: ConstraintLayout.LayoutParams? = null

    var catClickCallback: ((PetSubscribeCatItem) -> Unit)? = null

    private var audioPlayer: MediaPlayer? = null

    var pagView: PAGImageView? = null

    var lastTouchX = 0.0f

    /**
     * Created once by addWidgetList and shared by all cats; only its position and content change
     * between cats.
     */
    var topBarView: PetGardenCatClickGroupView? = null

    /**
     * Whether the top bar was visible when hideAllContent ran, so showAllContent brings it back
     * only in that case.
     */
    var lastTopBarShow = false

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // Falls back to an empty CatAllConfig when the stored config can't be loaded, so
        // catAllConfig is always set after construction.
        catAllConfig = CatAllConfig.initCatConfig(context) ?: CatAllConfig()
        // A tap on empty garden space, not on a cat, closes any open top bar.
        setOnClickListener {
            try2HideTopBarView()
        }
    }

    /**
     * Runs its body only once, while pagView is still null. It writes to this view's own
     * layoutParams, so the view must already have layout params from its parent.
     */
    fun initBy(width: Int, height: Int) {
        if (pagView == null) {
            // The content is twice the screen width so the parent HorizontalScrollView can scroll
            // across it.
            layoutParams.width = width * 2
            pagView = PAGImageView(context)
            val params = LayoutParams(0, 0)
            params.width = width * 2
            // Example: width 400 gives a background 800 wide and (800 * 1.0826666).toInt() = 866
            // high; if the given height is 1000, the height becomes 1000 and the width (1000 *
            // 0.9236453).toInt() = 923.
            params.height = (params.width * PAG_BG_RATIO).toInt()
            if (params.height < height) {
                params.height = height
                // keep the background's aspect ratio (1 / PAG_BG_RATIO)
                params.width = (params.height * 0.9236453f).toInt()
            }
            pagView?.layoutParams = params
            // screenWidth is the single-screen width; the top bar's clamping uses twice this
            // value.
            screenWidth = width
            pagView?.run {
                addView(this)
            }
            val pagFile = PAGFile.Load(context.assets, "pag/pet_cat_garden_bg.pag")
            pagView?.setComposition(pagFile)
            pagView?.setRepeatCount(-1)
            pagView?.play()
        }
    }


    /**
     * After 200 ms, only the first cat may show its bubble, and only if its newCatStatus is not 1
     * and it has a catBubble. Bar type 3 is used for actionType 0 and type 2 otherwise, the same
     * mapping handleBubbleNotify uses.
     */
    private fun try2ShowCatText() {
        postDelayed({
            widgetList?.firstOrNull()?.apply {
                if (catData?.newCatStatus != 1) {
                    catData?.catBubble?.let {
                        showTopStatusBar(
                            if (catData?.catBubble?.actionType == 0) 3 else 2,
                            true
                        )
                    }
                }
            }
        }, 200)
    }


    private fun finishShowCatText() {
        if (!isCatTextShowFinish) {
            hideTopStatusBar()
            isCatTextShowFinish = true
            // After this, the index is -1.
            currentCatTextShowIndex = -1
        }
    }


    /**
     * Also drops the top bar, so the next addWidgetList creates and adds a fresh one.
     */
    fun clearWidgetList() {
        widgetList?.forEach {
            removeView(it)
        }
        widgetList = null
        topBarView?.run {
            this@PetGardenContentView.removeView(this)
            topBarView = null
        }
    }


    fun isContentEmpty(): Boolean = widgetList == null || widgetList?.isEmpty() == true


    /**
     * The service answer decides the outcome by its desc alone: a non-blank desc is only shown as
     * a toast and nothing else changes. Otherwise the cat's position and mood, its animation,
     * sound, intimacy icon and progress bar are all updated from the returned data.
     */
    fun playCat(view: PetGardenCatView, catData: PetSubscribeCatItem) {
        userRelativeDataService.petGardenPlayCat(
            catData.id ?: "",
            catData.breeds ?: ""
        ) { type, data ->
            if (!isBlankText(data?.desc)) {
                Toast.makeText(context, data?.desc, Toast.LENGTH_SHORT).show()
            } else {
                catData.catPlayDetailUrl = data?.actionUrl
                configBuilder?.let { builder ->
                    view.try2AdjustCatPositionByStatus(builder, data?.catStatus ?: 0)
                }
                view.adjustCatEmoStatus(data?.catStatus, data?.actionUrl)
                view.playPagAnimView(data?.actionUrl)
                playSound(data?.voiceUrl)
                data?.levelIcon?.let {
                    // The icon is redrawn only when the level differs from the stored one.
                    if (catData.intimacyLevel != it) {
                        catData.intimacyLevel = it
                        view.updateIntimacyLevelImg(catData.intimacyLevel)
                    }
                }
                // A missing progress value resets the stored progress to 0.
                catData.levelProgressBar = data?.levelProgressBar ?: 0
                view.updateBottomProgressBar(catData.levelProgressBar)
                data?.run {
                    // Both scores must be positive before the view's value change is shown.
                    if (intimacyScore > 0 && newIntimacyScore > 0) {
                        view.updateCatInitValue(catData, intimacyScore, newIntimacyScore)
                    }
                }
            }
        }
    }


    /**
     * Nothing is shown unless the request succeeds and the result has a catMedal; the dialog
     * closes itself through the view's finish callback.
     */
    private fun showCatIntimacyDialog(view: PetGardenCatView, catData: PetSubscribeCatItem) {
        userRelativeDataService.getCatIntimacyDetail(catData.id ?: "") { type, data ->
            if (type == PetServiceResult.SUCCESS) {
                if (data == null) return@getCatIntimacyDetail
                if (data.catMedal == null) return@getCatIntimacyDetail
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.pet_garden_intimacy_dialog, null)
                val dialog =
                    Dialog(context).apply {
                        setContentView(view)
                        // A transparent window background leaves the dialog's look to the inflated
                        // layout.
                        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        setCanceledOnTouchOutside(true)
                    }
                dialog.show()
                if (view is PetCatIntimacyView) {
                    view.initByData(data.catMedal!!, data, catData)
                    view.configFinishCallback {
                        dialog.dismiss()
                    }
                }
            }
        }
    }


    /**
     * A null url plays nothing. The player is created lazily and reused between sounds.
     */
    private fun playSound(url: String?) {
        if (url != null) {
            if (audioPlayer == null) {
                audioPlayer = MediaPlayer()
            }
            try {
                // reset returns a used player to its idle state, which setDataSource needs before
                // another source can be set.
                audioPlayer?.reset()
                audioPlayer?.setDataSource(url)
                audioPlayer?.setOnPreparedListener { it.start() }
                // Preparing runs in the background, and playback starts from the prepared
                // listener, not from this call.
                audioPlayer?.prepareAsync()
            } catch (e: Exception) {
                // After any failure the player is released and dropped, so the next sound creates a new one.
                audioPlayer?.release()
                audioPlayer = null
            }
        }
    }


    /**
     * Notifications for an id with no cat view on screen are ignored; updateOnlineStatus gets true
     * only for status 1.
     */
    fun handleOnlineStatusChangeNotify(item: PetCatBubbleNotifyBody) {
        findWidgetByCatId(item.catArchiveId)?.run {
            catData?.onlineStatus = item.onlineStatus
            updateOnlineStatus(item.onlineStatus == 1)
        }
    }

    /**
     * Turns the notification into a PetCatBubble on the cat's data: a blank actionUrl gives
     * actionType 0 and bar type 3, any other url gives actionType 1 and bar type 2. With
     * showTopBar false the bubble is only stored and the online status updated.
     */
    fun handleBubbleNotify(item: PetCatBubbleNotifyBody, showTopBar: Boolean = true) {
        findWidgetByCatId(item.catArchiveId)?.run {
            try2HideTopBarView()
            val topBarType: Int
            val bubble = PetCatBubble()
            if (isBlankText(item.actionUrl)) {
                topBarType = 3
                bubble.actionType = 0
            } else {
                topBarType = 2
                bubble.actionType = 1
            }
            bubble.buttonText = item.buttonText
            bubble.catText = item.catText
            bubble.actionUrl = item.actionUrl
            bubble.scene = item.scene
            catData?.onlineStatus = item.onlineStatus
            catData?.catBubbleNotifyBody = bubble
            if (showTopBar) {
                showTopStatusBar(topBarType, false)
            }
            updateOnlineStatus(item.onlineStatus == 1)
        }
    }


    /**
     * Returns the first view whose cat id matches, or null when there is no list or no match.
     */
    fun findWidgetByCatId(id: String): PetGardenCatView? {
        widgetList?.forEach {
            if (it.catData?.id == id) {
                return@findWidgetByCatId it
            }
        }
        return null
    }


    fun addWidgetList(
        width: Int,
        height: Int,
        catList: List<PetSubscribeCatItem>,
        showCatTop: Boolean = true
    ) {
        // The builder keeps the cat list, context, layout config and size, and is also used later
        // to switch cat status and adjust positions.
        configBuilder = PetCatWidgetBuilder().apply {
            configCatList(catList)
            configContext(context)
            configCatLocationData(catAllConfig)
            widthAndHeight(width, height)
        }

        widgetList = configBuilder?.builder()?.apply {
            forEach { view ->
                addView(view)
                view.configPlayCatCallback { catView, catData ->
                    try2HideTopBarView()
                    playCat(catView, catData)
                }
                view.configCatIntimacyCallback { _, catData ->
                    hideTopStatusBar()
                    catClickCallback?.invoke(catData)
                }
                view.configCatClickCallback {
                    hideTopStatusBar()
                    it?.let { item -> catClickCallback?.invoke(item) }
                }
                // Nothing happens while topBarView is null. A tap (type 1) on the cat whose group
                // is already shown hides the bar, so tapping twice toggles it; otherwise the cat's
                // status is switched and the bar is placed at the cat view's topBarPos.
                view.setTopBarCallback { bindView, showGroupOrLabel, type, barPos, catData, notLocationChange ->
                    topBarView?.run {
                        if (!showGroupOrLabel) {
                            hideTopStatusBar()
                            return@setTopBarCallback
                        }
                        if (type == 1 && isClickGroupShow() && this.isTheSameCat(
                                catData
                            )
                        ) {
                            hideTopStatusBar()
                        } else {
                            if (type == 1) {
                                clickCat(catData)
                            } else if (isClickBubbleShow()) {
                                this.isTheSameCat(catData)
                            }
                            configBuilder?.run {
                                bindView.try2SwitchCatStatus(this)
                            }
                            adjustTopBarPosition(
                                this,
                                showGroupOrLabel,
                                type,
                                bindView.topBarPos!!,
                                catData,
                                notLocationChange
                            )
                        }
                    }
                }
                // keep the cat inside the double-width content
                view.post {
                    val p = view.layoutParams as LayoutParams
                    // Example: width 400 gives a limit of 800; a view 150 wide at leftMargin 700
                    // ends at 850, so leftMargin becomes 650. This runs after layout, when
                    // view.width is known.
                    if ((p.leftMargin + view.width) > (width * 2)) {
                        p.leftMargin -= (p.leftMargin + view.width) - (width * 2)
                        view.requestLayout()
                    }
                }
            }
        }
        // Added after the cat views, so in FrameLayout drawing order it sits above them.
        if (topBarView == null) {
            topBarView = PetGardenCatClickGroupView(context, width)
            topBarView?.run {
                this@PetGardenContentView.addView(this)
                this.layoutParams?.width = width
                hideView()
            }
        }
        isCatTextShowFinish = false
        if (showCatTop) {
            try2ShowCatText()
        }
    }

    /**
     * Sends an expose event and, when data is present, a click event with the cat id, after
     * closing the first-cat text.
     */
    private fun clickCat(data: PetSubscribeCatItem?) {
        finishShowCatText()
        HiUBT.getInstance().track(ExposeEvent("miaowa", "miaowa_app_garden",
            "miawa_app_garden_cat_jumpto",
            "miawa_app_garden_cat_jumpto", 1))

        data?.let {
            val clickEvent = ClickButtonEvent("miaowa", "miaowa_app_garden",
                "miaowa_app_garden_cat")
            clickEvent.putBusinessInfo("cat_id", it.id)
            HiUBT.getInstance().track(clickEvent)
        }
    }


    private fun adjustTopBarPosition(
        topView: PetGardenCatClickGroupView, showGroupOrLabel: Boolean, type: Int,
        barPos: CatPosition, data: PetSubscribeCatItem, notLocationChange: Boolean
    ) {
        // The bar is filled with the cat's data and state before measuring, so its measured size
        // matches what it will show.
        val p = topView.layoutParams as LayoutParams
        topView.attach(data)
        topView.switchState(type)
        //calculate height and re-layout it
        topView.measure(
            View.MeasureSpec.makeMeasureSpec(
                (1 shl 30) - 1,
                View.MeasureSpec.AT_MOST
            ),
            View.MeasureSpec.makeMeasureSpec(
                (1 shl 30) - 1,
                View.MeasureSpec.AT_MOST
            )
        )
        val top = topView.measuredHeight
        val w = topView.measuredWidth
        Log.d(
            "pet",
            "adjustTopBarPositioxn = " + top + ", w = " + w + ", screenWidth = $screenWidth, scroll = $notLocationChange"
        )
        // Centres the bar on barPos.x and clamps it to [0, 2 * screenWidth - w]. Example:
        // screenWidth 400, w 300, x 750 gives 600, which is clamped to 500.
        p.leftMargin = barPos.x.toInt() - (w / 2)
        if (p.leftMargin <= 0) {
            p.leftMargin = 0.dpToPx()
        }
        if (p.leftMargin + w >= screenWidth * 2) {
            p.leftMargin = (screenWidth * 2) - w
        }
        // The bar's bottom edge sits at barPos.y.
        p.topMargin = barPos.y.toInt() - top

        // The arrow offset is measured from the bar's left edge; in the example above it is 750 -
        // 500 = 250, which keeps it pointing at the cat after clamping.
        topView.adjustBottomArrayPosition(barPos.x.toInt() - p.leftMargin)
        topView.requestLayout()
        topView.showView()
        // Only when notLocationChange is true does the scroll view move, to the bar's left edge.
        if (notLocationChange){
            parentScrollView?.smoothScrollTo(p.leftMargin, 0)
        }
    }


    private fun hideTopStatusBar() {
        topBarView?.run {
            hideView()
        }
    }


    fun parentScrollView(scrollView: HorizontalScrollView) {
        this.parentScrollView = scrollView
    }

    /**
     * Returns the first cat's centre, or null when there are no cat views.
     */
    fun takeFirstCat(): CatPosition? {
        if (widgetList != null && widgetList!!.isNotEmpty()) {
            return widgetList!![0].centerPosition
        }
        return null
    }

    fun configCatClickCallback(callback: (catData: PetSubscribeCatItem) -> Unit) {
        this.catClickCallback = callback
    }

    fun hideAllContent() {
        widgetList?.forEach {
            it.hideView()
        }
        // The bar's visibility is read before it is hidden; calling this twice in a row would
        // record false and lose the earlier state.
        lastTopBarShow = topBarView?.isViewShown() == true
        topBarView?.run {
            hideView()
        }
    }

    fun showAllContent() {
        widgetList?.forEach {
            it.showView()
        }
        if (lastTopBarShow) {
            topBarView?.run {
                showView()
            }
        }
    }


    /**
     * Hides the bar only when it shows a cat's click group or bubble.
     */
    fun try2HideTopBarView() {
        if (topBarView?.isClickGroupShow() == true || topBarView?.isClickBubbleShow() == true) {
            hideTopStatusBar()
        }
    }

    fun updateTopBarView() {
    }

    /**
     * Releasing here frees the player; a later playSound creates a new one.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        audioPlayer?.release()
        audioPlayer = null
    }
}

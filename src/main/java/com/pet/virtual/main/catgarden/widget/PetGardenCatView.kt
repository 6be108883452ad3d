/*
 * Shows one cat in a garden screen: it inflates a layout with a PAG animation view and a bottom
 * bar, sizes both from a status config, and passes taps on to callbacks the host sets. Taps on the
 * animation are sorted by a 200 ms timer: a first tap arms a delayed message that becomes a single
 * click, and a second tap inside the window cancels it and fires a double click. The cat item is
 * shared, mutable state: status, animation URL and scores are written back into it. initBy must
 * run first, because it creates the status switcher and the click listeners.
 */
package com.pet.virtual.main.catgarden.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.hello.pet.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.support.kotlin.extensions.a
import com.pet.virtual.main.catgarden.CatStatusSwitcher
import com.pet.virtual.main.catgarden.PetCatWidgetBuilder
import com.pet.virtual.main.catgarden.model.CatPosition
import com.pet.virtual.main.catgarden.model.CatStatusConfig
import com.pet.virtual.main.model.entity.PetSubscribeCatItem
import com.pet.virtual.main.utils.PetVirtualCatPagUtils
import org.libpag.PAGImageView

class PetGardenCatView(context: Context, attrs: AttributeSet? = null, ) : RelativeLayout(context, attrs) {
    /**
     * Zero means no tap is pending; the first tap sets it, and onSingleClick or onDoubleClick
     * resets it to zero.
     */
    private var firstClickTime: Long = 0
    companion object{
        /**
         * Message id for the delayed single click; SINGLE_CLICK_EXPITE_TIME is the double-tap
         * window in milliseconds.
         */
        const val MSG_SINGLE_CLICK_EXPIRE = 90
        const val SINGLE_CLICK_EXPITE_TIME = 200L
    }
    var catData: PetSubscribeCatItem? = null

    var catStatusSwitcher: CatStatusSwitcher? = null

    var catClickCallback: ((PetSubscribeCatItem?) -> Unit)? = null

    var playCatCallback: ((PetGardenCatView, PetSubscribeCatItem) -> Unit)? = null

    var showCatIntimacyCallback: ((PetGardenCatView, PetSubscribeCatItem) -> Unit)? = null

    var centerPosition: CatPosition? = null

    /**
     * Last URL handed to the PAG loader, or an empty string when that URL was null.
     */
    var currentPlayUrl: String = ""

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, and it
     * delivers the delayed single-click message.
     */
    private val myHandler = @SuppressLint("HandlerLeak") object :Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_SINGLE_CLICK_EXPIRE){
                onSingleClick()
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.pet_graden_cat_view_layout, this)
        // Bottom bar taps reach the intimacy callback with this view and the item stored by
        // initBy.
        findViewById<PetCatBottomBar>(R.id.pet_cat_bottom_bar)?.setOnClickListener {
            a{
                showCatIntimacyCallback?.invoke(this@PetGardenCatView,catData!!)
            }
        }
    }
    fun configCatClickCallback(callback: (PetSubscribeCatItem?) -> Unit){
        this.catClickCallback = callback
    }
    fun configPlayCatCallback(callback: (PetGardenCatView, PetSubscribeCatItem) -> Unit){
        this.playCatCallback = callback
    }

    fun configCatIntimacyCallback(callback: (PetGardenCatView,PetSubscribeCatItem) -> Unit){
        this.showCatIntimacyCallback = callback
    }

    /**
     * The scores are written into the stored catData, but the bar is redrawn from the parameter,
     * with change equal to after minus before (40 to 55 gives 15); a null parameter redraws
     * nothing.
     */
    fun updateCatInitValue(petSubscribeCatItem: PetSubscribeCatItem?,beforeScore:Int,afterScore:Int){
        catData?.beforeScore = beforeScore
        catData?.afterScore = afterScore
        petSubscribeCatItem?.let {
            findViewById<PetCatBottomBar>(R.id.pet_cat_bottom_bar)?.updateInitValue(
                it,
                beforeScore,
                afterScore,
                afterScore - beforeScore
            )
        }

    }

    fun updateOnlineStatus(online: Boolean){
        findViewById<PetCatBottomBar>(R.id.pet_cat_bottom_bar)?.showOnlineView(online)
    }

    /**
     * Calling this again replaces the stored item, the switcher (only for a non-null item) and
     * both animation listeners.
     */
    fun initBy(statusConfig: CatStatusConfig, item: PetSubscribeCatItem?) {
        this.catData = item
        catData?.let {
            catStatusSwitcher = CatStatusSwitcher(it)
        }
        (findViewById<PAGImageView>(R.id.pet_cat_anim_show)?.layoutParams as LayoutParams).run {
            width = statusConfig.width
            height = statusConfig.height
        }
        (findViewById<PetCatBottomBar>(R.id.pet_cat_bottom_bar)?.layoutParams as LayoutParams).run {
            topMargin = statusConfig.bottomBarMarginTop
        }

        item?.let {
            playPagAnimView(it.catStatusUrl)
            findViewById<PetCatBottomBar>(R.id.pet_cat_bottom_bar)?.updateCatName(it.catName)
            findViewById<PetCatBottomBar>(R.id.pet_cat_bottom_bar)?.updateIntimacyLevelImg(it.intimacyLevel)
            findViewById<PetCatBottomBar>(R.id.pet_cat_bottom_bar)?.updateInitValue(it,it.beforeScore,it.afterScore,it.changeScore)

        }
        // Example: taps at 0 ms and 150 ms give a double click. A lone tap fires the single click
        // at 200 ms, and a tap after that reset starts a new pair.
        findViewById<PAGImageView>(R.id.pet_cat_anim_show)
            ?.setOnClickListener {
                if (firstClickTime == 0L){
                    firstClickTime = System.currentTimeMillis()
                    //单击超时
                    myHandler.sendEmptyMessageDelayed(MSG_SINGLE_CLICK_EXPIRE,SINGLE_CLICK_EXPITE_TIME)
                }else{
                    // A second tap outside the window, before the delayed message runs, does
                    // nothing.
                    if (System.currentTimeMillis() - firstClickTime <= SINGLE_CLICK_EXPITE_TIME){
                        //取消单击
                        myHandler.removeMessages(MSG_SINGLE_CLICK_EXPIRE)
                        //双击
                        onDoubleClick()
                    }
                }

            }
        // Returning true consumes the long press, so no click follows it; it reuses the
        // single-click callback.
        findViewById<PAGImageView>(R.id.pet_cat_anim_show)?.setOnLongClickListener {
            catClickCallback?.invoke(catData)
            true}

    }

    /**
     * Resetting here lets the next tap start a fresh pair.
     */
    private fun onSingleClick() {
        firstClickTime = 0L
        catClickCallback?.invoke(catData)

    }

    /**
     * Builds an exposure event with the cat id, name, bubble scene and action point; guideType is
     * 1 for auto and 2 otherwise. It does nothing without catData.
     */
    private fun exposeBubbleUbt(auto: Boolean) {
        catData?.let {
            val ubtEvent = ExposeEvent("miaowa","miaowa_app_garden","miaowa_app_garden_bubble_show","miaowa_app_garden_bubble_show", 1)
            ubtEvent.putBusinessInfo("catId",it.id)
            ubtEvent.putBusinessInfo("cat_name",it.catName)
            catData?.catBubble?.let { bub ->
                ubtEvent.putBusinessInfo("scence",bub.scene)
                // A null or blank action URL reports action_point 2, anything else reports 1.
                if(bub.actionUrl.isNullOrBlank()){
                    ubtEvent.putBusinessInfo("action_point",2)
                }else{
                    ubtEvent.putBusinessInfo("action_point",1)
                }
            }
            if(auto)
                ubtEvent.putBusinessInfo("guideType",1)
            else
                ubtEvent.putBusinessInfo("guideType",2)
            HiUBT.getInstance().track(ubtEvent)

        }

    }

    /**
     * The timer is reset before the play callback gets this view and the item.
     */
    private fun onDoubleClick() {
        firstClickTime = 0L

        playCatCallback?.invoke(this, catData!!)

    }

    /**
     * The URL goes into the item first, so later reloads from catStatusUrl replay it;
     * currentPlayUrl changes only when the animation view is found.
     */
    fun playPagAnimView(url: String?) {
        catData?.catStatusUrl = url
        findViewById<PAGImageView>(R.id.pet_cat_anim_show)?.let {
            PetVirtualCatPagUtils.loadPagView(context, url, it)
            currentPlayUrl = url ?: ""
        }

    }

    /**
     * A null status is ignored, and nothing happens until initBy has created the switcher.
     */
    fun adjustCatEmoStatus(catStatus:Int?,extUrl:String?) {
        catStatus?.let {
            catStatusSwitcher?.adjustCatEmoStatus(it,extUrl)
        }

    }

    /**
     * Set by updateTopBarPosition and read by showTopStatusBar; a status change recomputes it.
     */
    var topBarPos: CatPosition? = null

    fun updateTopBarPosition(catPosition: CatPosition) {
        topBarPos = catPosition
    }

    fun needShowCatText(): Boolean {
        return true
    }

    var callbackTopChanged: ((PetGardenCatView, Boolean,Int, CatPosition,PetSubscribeCatItem,Boolean) -> Unit)? =
        null

    fun setTopBarCallback(callback: (PetGardenCatView, Boolean,Int, CatPosition, PetSubscribeCatItem,Boolean) -> Unit) {
        callbackTopChanged = callback
    }

    /**
     * Tracks the exposure as auto, then sends the callback true, the status, the top bar anchor,
     * the item and the time flag.
     */
    fun showTopStatusBar(catStatus: Int, isTimeChanged:Boolean = false) {
        exposeBubbleUbt(true)
        callbackTopChanged?.invoke(this, true, catStatus,topBarPos!!,catData!!,isTimeChanged)
    }

    /**
     * The switcher may rewrite it.catStatus in place, so the status is read before and after the
     * switch to detect a change.
     */
    fun try2SwitchCatStatus(builder: PetCatWidgetBuilder) {
        catData?.let {
            val currentStatus = it.catStatus
            catStatusSwitcher?.switchCatStatus()
            val newStatus = it.catStatus
            if (currentStatus != newStatus){
                // restore the old status so the adjustment below sees a change
                it.catStatus = currentStatus
                try2AdjustCatPositionByStatus(builder,newStatus)
            }
            // Reloads from the item whether or not the status changed, so a URL set by the
            // switcher is shown.
            playPagAnimView(it.catStatusUrl)

        }


    }
    /**
     * Returns early when the status is unchanged. When the status map has no config, the new
     * status is stored but the layout is left as it is.
     */
    fun try2AdjustCatPositionByStatus(builder: PetCatWidgetBuilder, currentStatus:Int){
        catData?.let {
            if (currentStatus == it.catStatus){
                return
            }
            it.catStatus = currentStatus
            builder.statusMap?.get(currentStatus)?.let { config ->
                val catItem = this@PetGardenCatView
                // This view must sit in a FrameLayout, because its margins are moved directly.
                val catItemParams = (catItem.layoutParams as FrameLayout.LayoutParams)

                val oldCatRightPosForAdjust =
                    (catItemParams.topMargin
                            + this@PetGardenCatView.height)

                //底部气泡高度
                val oldBottomViewH =
                    this@PetGardenCatView.findViewById<PetCatBottomBar>(
                        R.id.pet_cat_bottom_bar
                    ).height + config.bottomBarMarginTop

                // Takes the larger of the old bar extent and the new height: a bar of 60 plus a
                // margin of 90 gives 150, against a height of 200, so 200 wins.
                val realOffsetH =
                    if (oldBottomViewH >= config.height) oldBottomViewH else config.height
                val newTopMarginForAdjustStatus = (oldCatRightPosForAdjust
                        - realOffsetH)
                //底部气泡的位置
                val botViewTopMargin =
                    (this@PetGardenCatView.findViewById<PetCatBottomBar>(
                        R.id.pet_cat_bottom_bar
                    )
                        .layoutParams as LayoutParams).topMargin

                // The bar's top edge in the parent before resizing, which the final margin keeps
                // in place.
                val botViewPosForAdjust =
                    (catItemParams.topMargin
                            + botViewTopMargin)
                catItemParams.topMargin = newTopMarginForAdjustStatus
                //设置猫咪头像大小
                catItem.findViewById<PAGImageView>(R.id.pet_cat_anim_show)
                    .run {
                        val lp = (this.layoutParams as LayoutParams)
                        lp.width = config.width
                        lp.height = config.height
                    }
                //设置气泡的位置
                (catItem.findViewById<PetCatBottomBar>(R.id.pet_cat_bottom_bar)
                    ?.layoutParams as LayoutParams).run {
                        topMargin = config.bottomBarMarginTop
                    }
                //校准猫咪头像的位置
                val newAdjustPos =
                    (catItemParams.topMargin
                            + (catItem
                        .findViewById<PetCatBottomBar>(R.id.pet_cat_bottom_bar)
                        .layoutParams as LayoutParams).topMargin)
                // This works out to the old top plus the old bar margin minus the new bar margin,
                // so the bar does not move on screen: 500 + 120 - 90 gives 530, and the bar top
                // stays at 620.
                catItemParams.topMargin = (catItemParams.topMargin + botViewPosForAdjust) - newAdjustPos
                val catPosition = CatPosition()
                // Anchor at the horizontal centre of the new animation width: a left of 100 with a
                // width of 200 gives 200; y is the top plus topBarMarginTop.
                catPosition.x = catItemParams.leftMargin.toFloat()
                    .plus(config.width / 2)
                catPosition.y = catItemParams.topMargin.toFloat()
                    .plus(config.topBarMarginTop)
                this@PetGardenCatView.updateTopBarPosition(catPosition)
                // Asks for a new layout pass so the changed margins and sizes take effect.
                this@PetGardenCatView.findViewById<PetCatBottomBar>(R.id.pet_cat_bottom_bar)
                    ?.requestLayout()
            }
        }
    }

    fun updateIntimacyLevelImg(intimacyLevel:String?){
        findViewById<PetCatBottomBar>(R.id.pet_cat_bottom_bar)
            ?.updateIntimacyLevelImg(intimacyLevel)
    }

    /**
     * Only the before score is passed; the bar gets no after score here.
     */
    fun updateBottomProgressBar(beforeScore:Int){
        findViewById<PetCatBottomBar>(R.id.pet_cat_bottom_bar)
            ?.updateProgressBar(beforeScore)
    }

}

/*
 * Binds one subscribed cat's card in a RecyclerView gallery. It fills the name, images, score
 * change, intimacy medal, progress and a text bubble from a PetPanelSubscribeCatItem. The
 * constructor looks up each child view once and keeps it in a nullable field, so a view missing
 * from the layout stays null and the later null-safe calls skip it. bindData stores the item
 * first, fills the views, then calls initBottomBar, initMoreView and updateBubble to reset
 * visibility and attach click handlers. Clicks open pages, routes or dialogs and send a click
 * event with the cat's name and archive id, and the more menu can unlink the cat through the
 * user-relation data service.
 */
package com.pet.virtual.main.catgarden.gallery

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.utils.PetWebStart
import com.hello.pet.support.utils.dp
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.magiccube.utils.hasText
import com.cytavel.support.kotlin.extensions.hideView
import com.cytavel.support.kotlin.extensions.delayedAction
import com.cytavel.support.kotlin.extensions.showView
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.pet.virtual.main.catgarden.PetCatGardenActivity
import com.pet.virtual.main.catgarden.PetGardenCloseNessDialog
import com.pet.virtual.main.catgarden.widget.PetCatGardenProgressBar
import com.pet.virtual.main.catgarden.widget.PetDragViewGroup
import com.pet.virtual.main.model.entity.PetPanelSubscribeCatItem
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.utils.PetVirtualCatPagUtils

import org.libpag.PAGFile
import org.libpag.PAGImageView

/**
 * Holders are reused across positions, so each binding has to reset any visibility, text or margin
 * that a previous item may have changed.
 */
class PetCatGalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set at the start of every bindData call, including to null. The bubble click and the unlink
     * confirmation read this field when tapped, not a captured copy, so they act on whichever item
     * is bound at that moment.
     */
    var catData: PetPanelSubscribeCatItem? = null
    var pagView: PAGImageView? = null
    var catNameText: TextView? = null
    var contentView: View? = null
    var imageView: ImageView? = null
    var initGroup: ViewGroup? = null
    var initUpdown: ImageView? = null
    var initValue: TextView? = null
    var medalIcon: ImageView? = null
    var medalName: TextView? = null
    var medalProgress: PetCatGardenProgressBar? = null
    var desc: TextView? = null
    var bubble_Desc: TextView? = null
    var bubble_eye: PAGImageView? = null
    var bubble_group: ViewGroup? = null
    var bubbleBtnText: TextView? = null
    var bottomBarCatHouse: ViewGroup? = null
    var bottomBarInitDetail: ViewGroup? = null
    var bottomBarCatHomePage: ViewGroup? = null
    var bottomBarGroup: ViewGroup? = null
    var bottomBarDescGroup: ViewGroup? = null
    var bottomBarDescText: TextView? = null
    var moreView: View? = null
    var contentCardView: ViewGroup? = null

    init {
        // drawByOuter is set only when the item root is a PetDragViewGroup; other roots are left
        // as they are.
        if (itemView is PetDragViewGroup) {
            itemView.drawByOuter = true
        }
        this.itemView.findViewById<View>(R.id.pet_cat_gallery_item_top_empty)?.let {
            // Tapping the empty area above the card passes false to onBackAndRefresh, while a
            // successful unlink passes true.
            it.setOnClickListener {
                PetCatGardenActivity.onBackAndRefresh(false)
            }
        }

        // Each lookup assigns its field only when the view exists, so fields for absent views stay
        // null for the holder's whole life.
        this.itemView.findViewById<PAGImageView>(R.id.pet_cat_anim_gallery_item)?.let {
            pagView = it
        }
        this.itemView.findViewById<TextView>(R.id.pet_cat_gallery_item_text)?.let {
            catNameText = it
        }
        this.itemView.findViewById<View>(R.id.pet_cat_gallery_item_content)?.let {
            contentView = it
        }
        this.itemView.findViewById<ImageView>(R.id.pet_cat_gallery_name_head)?.let {
            imageView = it
        }
        this.itemView.findViewById<ViewGroup>(R.id.pet_cat_gallery_init_group)?.let {
            initGroup = it
        }
        this.itemView.findViewById<ImageView>(R.id.pet_cat_gallery_cat_init_updown)?.let {
            initUpdown = it
        }
        this.itemView.findViewById<TextView>(R.id.pet_cat_gallery_cat_initvalue)?.let {
            initValue = it
        }
        this.itemView.findViewById<ImageView>(R.id.pet_cat_gallery_medal_icon)?.let {
            medalIcon = it
        }

        this.itemView.findViewById<TextView>(R.id.pet_cat_gallery_medal_name)?.let {
            medalName = it
        }
        this.itemView.findViewById<PetCatGardenProgressBar>(R.id.pet_cat_gallery_medal_progress)?.let {
            medalProgress = it
        }
        this.itemView.findViewById<TextView>(R.id.pet_cat_gallery_item_desc)?.let {
            desc = it
        }
        this.itemView.findViewById<TextView>(R.id.pet_cat_gallery_bubble_desc)?.let {
            bubble_Desc = it
        }
        this.itemView.findViewById<PAGImageView>(R.id.pet_cat_anim_gallery_eye)?.let {
            bubble_eye = it
        }
        this.itemView.findViewById<ViewGroup>(R.id.pet_cat_gallery_bubble_button)?.let {
            bubble_group = it
        }
        this.itemView.findViewById<TextView>(R.id.pet_cat_gallery_bubble_btn_text)?.let {
            bubbleBtnText = it
        }

        this.itemView.findViewById<ViewGroup>(R.id.pet_cat_gallery_bottombar_item0)?.let {
            bottomBarCatHouse = it
        }

        this.itemView.findViewById<ViewGroup>(R.id.pet_cat_gallery_bottombar_item1)?.let {
            bottomBarInitDetail = it
        }

        this.itemView.findViewById<ViewGroup>(R.id.pet_cat_gallery_bottombar_item2)?.let {
            bottomBarCatHomePage = it
        }
        this.itemView.findViewById<ViewGroup>(R.id.pet_cat_gallery_bottombar)?.let {
            bottomBarGroup = it
        }
        this.itemView.findViewById<ViewGroup>(R.id.pet_cat_gallery_bottombar_desc_group)?.let {
            bottomBarDescGroup = it
        }
        this.itemView.findViewById<TextView>(R.id.pet_cat_gallery_bottombar_desc0)?.let {
            bottomBarDescText = it
        }

        this.itemView.findViewById<View>(R.id.pet_cat_gallery_item_more)?.let {
            moreView = it
        }
        this.itemView.findViewById<ViewGroup>(R.id.pet_cat_gallery_item_card)?.let {
            contentCardView = it
        }
    }

    /**
     * A null item clears catData and the progress bar's catName but leaves every view showing
     * whatever it showed before. position is not read.
     */
    fun bindData(itemData: PetPanelSubscribeCatItem?, position: Int) {
        // Stored before anything else because updateBubble and initMoreView read catData rather
        // than the parameter.
        catData = itemData
        medalProgress?.catName = itemData?.catName
        itemData?.let {
            // Width and side margins come from layoutInfo. Without it, the holder keeps the values
            // from its last binding.
            it.layoutInfo?.let { itLayout ->
                (itemView.layoutParams as RecyclerView.LayoutParams).let { itLayoutParams ->
                    itLayoutParams.width = itLayout.width
                    itLayoutParams.leftMargin = itLayout.marginLeft
                    itLayoutParams.rightMargin = itLayout.marginRight
                }
            }
            pagView?.let { itPag ->
                PetVirtualCatPagUtils.loadPagView(itPag.context, it.catFigure, itPag)
            }
            Glide.with(itemView.context)
                    .load(it.catImage)
                    .into(imageView)
            // A changeScore of 0 hides the arrow. Otherwise, comparing beforeScore with afterScore
            // picks the down or up icon and the matching group background; for example, 80 to 75
            // shows the down icon.
            if (it.changeScore == 0) {
                initUpdown?.hideView()
            } else {
                if (it.beforeScore > it.afterScore) {
                    initUpdown?.showView()
                    initUpdown?.setImageResource(R.mipmap.pet_cat_init_value_down_icon)
                    initGroup?.setBackgroundResource(R.drawable.pet_cat_init_value_down_bg)
                } else if (it.beforeScore < it.afterScore) {
                    initUpdown?.showView()
                    initUpdown?.setImageResource(R.mipmap.pet_cat_init_value_up_icon)
                    initGroup?.setBackgroundResource(R.drawable.pet_cat_init_value_up_bg)
                }
            }
            catNameText?.setText(it.catName)
            // The shown number is the score after the change, for example "75" when it went from
            // 80 to 75.
            initValue?.setText(it.afterScore.toString())

            Glide.with(itemView.context)
                    .load(it.intimacyLevel)
                    .into(medalIcon)
            medalName?.setText(it.intimateLevelName)
            // levelProgressBar is divided by 100, so a value of 45 is passed as 0.45.
            medalProgress?.setProgress(it.levelProgressBar / 100f)
            desc?.setText(it.desc)
            // Every binding loads the eye animation from assets again and starts it playing.
            val eyeFile = PAGFile.Load(itemView.context.getAssets(), "pag/pet_garden_eye.pag")
            bubble_eye?.setComposition(eyeFile)
            bubble_eye?.setRepeatCount(-1);
            bubble_eye?.play()
            // These three run only for a non-null item, and each one works from the item bound
            // here.
            initBottomBar(it)
            initMoreView()
            updateBubble()
        }
    }

    private fun updateBubble() {
        // The listener reads catData at tap time and does nothing when the item has no catBubble.
        // A blank actionUrl opens no page, but the click event is still sent.
        bubble_group?.setOnClickListener {
            catData?.catBubble?.let {
                if (it.actionUrl.hasText()) {
                    PetWebStart.openPage(itemView.context, it.actionUrl)
                }
                val event = ClickButtonEvent("miaowa", "miaowa_app_garden", "miaowa_app_garden_bubble_cli")
                event.putBusinessInfo("position", 2)
                event.putBusinessInfo("guideType", 2)
                event.putBusinessInfo("scence", it.scene)
                event.putBusinessInfo("action_point", 1)
                event.putBusinessInfo("cat_name", catData!!.catName)
                event.putBusinessInfo("catId", catData!!.catArchiveId)
                HiUBT.getInstance().track(event)
            }
        }

        catData?.catBubble?.let {
            bubble_Desc?.setText(it.catText)
            // actionType 0 shows the button. The 103 dp right margin keeps the text clear of the
            // button; otherwise 13 dp is enough. With no catBubble, the text is cleared and the
            // button is hidden.
            if (it.actionType == 0) {
                bubble_group?.showView()
                (bubble_Desc?.layoutParams as RelativeLayout.LayoutParams).let {
                    it.rightMargin = 103.dp.toInt()
                }
                bubbleBtnText?.setText(it.buttonText)
            } else {
                bubble_group?.hideView()
                (bubble_Desc?.layoutParams as RelativeLayout.LayoutParams).let {
                    it.rightMargin = 13.dp.toInt()
                }
            }
        } ?: run {
            bubble_Desc?.setText("")
            bubble_group?.hideView()
        }
    }


    /**
     * Called from bindData on every bind, so it first resets the bottom bar's state and then
     * replaces all three click handlers with ones that capture this itemData.
     */
    private fun initBottomBar(itemData: PetPanelSubscribeCatItem) {
        // Without layoutInfo the bottom bar buttons keep their current margins.
        var width = itemData.layoutInfo?.width


        bottomBarGroup?.let {
            // Equal gaps around the three 60dp bottom bar buttons
            var leftMargin = width?.let { w -> ((w.toFloat() - 60.dp.toInt() * 3) / 4).toInt() }
            (bottomBarCatHouse?.layoutParams as LinearLayout.LayoutParams).let {
                it.leftMargin = leftMargin ?: it.leftMargin
                bottomBarCatHouse?.showView()
            }
            (bottomBarInitDetail?.layoutParams as LinearLayout.LayoutParams).let {
                it.leftMargin = leftMargin ?: it.leftMargin
                bottomBarInitDetail?.showView()
            }
            (bottomBarCatHomePage?.layoutParams as LinearLayout.LayoutParams).let {
                it.leftMargin = leftMargin ?: it.leftMargin
                bottomBarCatHomePage?.showView()
            }
            // Hidden and cleared first so text from a previous item never lingers; it reappears
            // only when catHouseActionBar has button text.
            bottomBarDescGroup?.hideView()
            bottomBarDescText?.setText("")
            itemData.catHouseActionBar?.let {
                if (it.buttonText.hasText()) {
                    bottomBarDescGroup?.showView()
                    bottomBarDescText?.setText(it.buttonText)
                }
            }
            // When catHouseActionBar is null, a tap does nothing, and no event is sent either.
            bottomBarCatHouse?.setOnClickListener {
                delayedAction {
                    itemData.catHouseActionBar?.let {
                        // A valid house opens the route with its catHouseId and blockType "1".
                        // Route exceptions are caught, so the click event below is still sent.
                        // Otherwise the house status text, if present, is shown as a toast.
                        if (it.isValidCatHouse()) {
                            try {
                                HelloRouter.createPathRequest(itemView.getContext(), "/pet/secondflow")
                                        ?.putParam("cathouseId", it.catHouseId)
                                        ?.putParam("blockType", "1")
                                        ?.start()
                            } catch (e: Exception) {
                            }
                        } else {
                            if (it.houseStatusText.hasText()) {
                                Toast.makeText(itemView.context, it.houseStatusText, Toast.LENGTH_SHORT).show()
                            }
                        }
                        // catState is 1 when the score rose, 2 when it fell and 3 when it is
                        // unchanged. The other two handlers compute it the same way.
                        var catState = 3
                        if (itemData.afterScore > itemData.beforeScore) {
                            catState = 1
                        } else if (itemData.afterScore < itemData.beforeScore) {
                            catState = 2
                        }
                        val event = ClickButtonEvent("miaowa", "miaowa_app_garden", "miaowa_app_garden_cat_information_window_cat_house_entrance_cli")
                        // The entry label is 2, 4 or 3 for actionType P0, P1 or P2, and 1 for any
                        // other value.
                        var catHouse = "1"
                        if (it.actionType == "P0") {
                            catHouse = "2"
                        } else if (it.actionType == "P1") {
                            catHouse = "4"
                        } else if (it.actionType == "P2") {
                            catHouse = "3"
                        }
                        event.putBusinessInfo("entry_status_label", catHouse)
                        event.putBusinessInfo("state", catState)//catState 状态
                        event.putBusinessInfo("cat_name", itemData.catName)//catName 猫猫名字
                        event.putBusinessInfo("catId", itemData.catArchiveId)//catId 猫猫id
                        HiUBT.getInstance().track(event)
                    }

                }
            }
            bottomBarInitDetail?.setOnClickListener {
                delayedAction {
                    // The dialog uses contentView's context. If contentView is null, no dialog
                    // opens, yet the event is still sent.
                    contentView?.let {
                        contentView?.context?.let {
                            PetGardenCloseNessDialog(it, itemData.catArchiveId).showDialog()
                        }
                    }

                    var catState = 3
                    if (itemData.afterScore > itemData.beforeScore) {
                        catState = 1
                    } else if (itemData.afterScore < itemData.beforeScore) {
                        catState = 2
                    }
                    val event = ClickButtonEvent("miaowa", "miaowa_app_garden", "miaowa_app_garden_cat_information_window_task_plate_entrance_cli")
                    event.putBusinessInfo("state", catState)//catState 状态
                    event.putBusinessInfo("cat_name", itemData.catName)//catName 猫猫名字
                    event.putBusinessInfo("catId", itemData.catArchiveId)//catId 猫猫id
                    HiUBT.getInstance().track(event)
                }
            }
            bottomBarCatHomePage?.setOnClickListener {
                delayedAction {
                    // A blank catDetailUrl shows a not-found toast instead of opening a page.
                    if (itemData.catDetailUrl.hasText()) {
                        PetWebStart.openPage(itemView.context, itemData.catDetailUrl)
                    } else {
                        Toast.makeText(itemView.context, "猫猫主页不存在!", Toast.LENGTH_SHORT).show()
                    }
                    // Unlike the detail button, this event is sent only when catHouseActionBar
                    // exists, because the entry label is taken from it.
                    itemData.catHouseActionBar?.let {
                        var catState = 3
                        if (itemData.afterScore > itemData.beforeScore) {
                            catState = 1
                        } else if (itemData.afterScore < itemData.beforeScore) {
                            catState = 2
                        }
                        var catHouse = "1"
                        if (it.actionType == "P0") {
                            catHouse = "2"
                        } else if (it.actionType == "P1") {
                            catHouse = "4"
                        } else if (it.actionType == "P2") {
                            catHouse = "3"
                        }
                        val event = ClickButtonEvent("miaowa", "miaowa_app_garden", "miaowa_app_garden_cat_information_window_cat_homepage_entrance_cli")
                        event.putBusinessInfo("state", catState)//catState 状态
                        event.putBusinessInfo("cat_name", itemData.catName)//catName 猫猫名字
                        event.putBusinessInfo("catId", itemData.catArchiveId)//catId 猫猫id
                        event.putBusinessInfo("entry_status_label", catHouse)
                        HiUBT.getInstance().track(event)
                    }
                }
            }
        }
    }

    /**
     * Public, and called on every bind, so the more button's handler is replaced each time. The
     * handler shows a bottom sheet whose confirm option opens an unlink alert.
     */
    fun initMoreView() {
        moreView?.setOnClickListener {
            val l: View = LayoutInflater.from(itemView.getContext()).inflate(R.layout.pet_garden_gallery_cancel_dialog, null)
            val dialog = Dialog(itemView.getContext())
            dialog.setContentView(l)
            // A colour value of 0 is fully transparent, so only the inflated layout's own
            // background shows. The sheet sits at the bottom of the window and closes on an
            // outside touch.
            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog.setCanceledOnTouchOutside(true)
            dialog.window?.setGravity(Gravity.BOTTOM)
            dialog.show()

            l.findViewById<View>(R.id.pet_garden_gallery_dialog_cancel).setOnClickListener {
                dialog.dismiss()
            }
            l.findViewById<View>(R.id.pet_garden_gallery_dialog_click).setOnClickListener {
                dialog.dismiss()
                // This local shadows the bottom sheet's dialog. It starts as null because the OK
                // listener below refers to it before build assigns it.
                var dialog: HMUIAlertDialog? = null
                val cancelParams: IDialogContentProvider.ButtonParams = IDialogContentProvider.ButtonParams()
                cancelParams.setText("取消")
                val okParams: IDialogContentProvider.ButtonParams = IDialogContentProvider.ButtonParams()
                okParams.setText("确认")
                // The OK button does not close the alert on its own, so its listener dismisses it
                // first.
                okParams.setAutoDismiss(false)
                okParams.setOnClickListener {
                    dialog?.dismiss()
                    // The activity comes from a weak reference. If it is gone or is not a
                    // BaseActivity, the loading indicator and error toast are skipped, but the
                    // unlink request still runs.
                    val activity = PetCatGardenActivity.weakActivity?.get() as? BaseActivity
                    // With no bound item, nothing happens beyond closing the alert.
                    catData?.apply {
                        activity?.showLoading()
                        val event = ClickButtonEvent("miaowa", "miaowa_mp_catcard", "miaowa_mp_catcard_info_more_unlink")
                        event.putBusinessInfo("position", 2);
                        event.putBusinessInfo("catId", catArchiveId)
                        HiUBT.getInstance().track(event)
                        val service = PetServiceManager.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
                        // A null catArchiveId is sent as an empty string. On success the garden is
                        // refreshed with true; on failure the service's message is shown as a
                        // toast. Loading is hidden in both cases.
                        service.unFocusCat(catArchiveId ?: "") { result, message ->
                            if (result.isSuccess) {
                                PetCatGardenActivity.onBackAndRefresh(true)
                            } else {
                                activity?.let {
                                    Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
                                }

                            }
                            activity?.hideLoading()
                        }
                    }
                }
                dialog = HMUIDialogHelper.Builder02(itemView.getContext()).apply {
                        setCancelable(false)
                        setTitle("解除好友关系")
                        setMessage("解除关系后,你们的亲密值会清零,直播间权益将会消失,是否确认解除?")
                        addButton(cancelParams)
                        addButton(okParams)
                }.build()
                dialog.show()
                dialog.setCanceledOnTouchOutside(true)
            }
        }
    }
}

/*
 * Shows a bottom guide popup on the live feed, either a subscription guide (floatingViewType 1) or
 * a food-stocking guide (type 2), but only after PetFloatingViewManager approves it. Items are
 * registered with the manager on resume or when USER_EMPTYPLATE block data arrives, and the
 * manager's verifySuccess callback leads to showSubTipView. showSubTipView fills SubscriptionView,
 * animates it in, tracks an exposure, sends a report and schedules an automatic dismiss after 5000
 * ms. Notifications from other modules can hide the popup when their type matches. A right click
 * dismisses it and notifies other modules, and pausing hides it at once.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.fragment.block.live.PetAnimatorListener
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.support.entity.PetSubscriptionInfo
import com.hello.pet.support.floatdialog.PetFloatingItem
import com.hello.pet.support.floatdialog.PetFloatingViewDefaultDelegate
import com.hello.pet.support.floatdialog.PetFloatingViewDelegate
import com.hello.pet.support.floatdialog.PetFloatingViewManager
import com.hello.pet.support.scope.PetScope
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.widget.SubscriptionView
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.isVisible
import com.cytavel.ads.ext.visible
import kotlinx.coroutines.launch

class PetBottomPopViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
        PetBaseViewModule(container, iPetFlowView) {


    /**
     * Stays null until onViewCreated finds it, so the safe calls on it do nothing before the view
     * exists.
     */
    private var subscriptionView: SubscriptionView? = null

    /**
     * One shared Runnable instance, so removeCallbacks can match the exact object that
     * showSubTipView posts.
     */
    private val dismissRunnable = Runnable {
        dismissSubView()
    }

    /**
     * Holds the info last passed to the view; onReceiveNotifyData checks its floatingViewType to
     * decide whether a hide notice applies.
     */
    private var currentFloatingView: PetSubscriptionInfo? = null

    override fun fetchModuleName(): String {
        return PetBottomPopViewModule::class.java.simpleName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscriptionView = view.findViewById(R.id.pet_subscript_view)
        // Hidden until the floating manager approves a popup.
        subscriptionView?.gone()
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        if (dataType == PetRoomSubDataType.USER_EMPTYPLATE) {
            // Null data still registers an item: info is null, so the level falls back to 9001 and
            // showSubTipView later returns early on its null argument.
            if (data == null || data is BlockChatMessageItemData) {
                val info = (data as BlockChatMessageItemData?)?.floatingView
                val manager = PetFloatingViewManager.getInstance()
                val item = PetFloatingItem()
                item.level = info?.level ?: 9001
                // Uses the same fixed frame that realOnResume registers.
                item.frame = Rect(13, 610, 363, 670)
                // Only type 1 gets the subscription name; type 2, any other value and null all get
                // the second name.
                item.name = if (info?.floatingViewType == 1) "订阅引导弹窗" else "屯粮引导弹窗"
                item.delegate = object : PetFloatingViewDelegate {
                    override fun verifySuccess(verifiedItem: PetFloatingItem) {
                        showSubTipView(info)
                    }

                    override fun verifyFail(failedItem: PetFloatingItem) {
                    }
                }
                // Each matching call adds a new item to the manager; nothing here checks for
                // duplicates.
                manager.addItem(item)
            }
        }
    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_layout_bottom_pop
    }

    override fun onDestroyView() {
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // A hide notice only dismisses the popup when its type matches: the stock-food notice
        // needs type 2, and the cat-house notice needs type 1.
        if (petModuleData.dataType == "notice_hide_stock_food_hint") {
            if (currentFloatingView?.floatingViewType == 2) {
                dismissSubView()
            }
        } else if (petModuleData.dataType == "notice_hide_sub_cat_house_hint") {
            if (currentFloatingView?.floatingViewType == 1) {
                dismissSubView()
            }
        }
    }

    fun showSubTipView(data: PetSubscriptionInfo?) {
        data ?: return
        context ?: return

        // The exposure is tracked before the visibility check, so it is recorded even when a popup
        // is already showing and this data is not displayed.
        PetUbt.trackExposeHash(
                PetExposeEvent(
                        "miaowa_homepage",
                        "miaowa_homepage_guide_show"
                ), HashMap<String, String>().apply {
            put("buss_type", data.floatingViewType?.toString() ?: "")
            putAll(iPetFlowView.fetchBaseUbtMap() ?: HashMap())
        }
        )

        // `!= true` also lets a null view pass; the calls below then do nothing through the safe
        // calls.
        if (subscriptionView?.isVisible() != true) {

            subscriptionView?.loadView(data)
            subscriptionView?.visible()
            currentFloatingView = data
            // The close listener and the right-click listener both go through dismissSubView, so
            // both exits play the same animation.
            subscriptionView?.setOnDismissPopupListener {
                dismissSubView()
            }
            subscriptionView?.setOnRightClick {
                dismissSubView()

                PetUbt.trackClickHash(
                        PetClickEvent(
                                "miaowa_homepage_guide_cli",
                                "miaowa_homepage"
                        ),
                        HashMap<String, String>().apply {
                            put("buss_type", data.floatingViewType?.toString() ?: "")
                            putAll(iPetFlowView.fetchBaseUbtMap() ?: HashMap())
                        }
                )

                // Type 1 asks other modules to open the cat-house subscription and type 2 asks
                // them to stock food; any other type sends no notice.
                when {
                    data.floatingViewType == 1 -> {
                        val petModuleData = PetModuleData()
                        petModuleData.dataType = "notice_view_subscribe_cat_house"
                        notifyData(petModuleData)
                    }
                    data.floatingViewType == 2 -> {
                        val petModuleData = PetModuleData()
                        petModuleData.dataType = "notice_click_to_stock_food"
                        notifyData(petModuleData)
                    }
                }
            }
            subscriptionView?.apply {
                // Slides up from 200 px below its place while fading in, with both 300 ms
                // animations running together.
                ObjectAnimator.ofFloat(subscriptionView, "translationY", 200f, 0f)
                        .setDuration(300).start()
                ObjectAnimator.ofFloat(subscriptionView, "alpha", 0f, 1f)
                        .setDuration(300).start()
                // Removing the callback first leaves only one pending dismiss, and it fires 5000
                // ms after the latest show.
                removeCallbacks(dismissRunnable)
                postDelayed(dismissRunnable, 5000)

            }
            // A report is sent each time the popup is newly shown, and its result is ignored.
            val scope = PetScope()
            scope.launch {
                val service = fetchDataService() ?: return@launch
                service.report(PetGeneralReportRequest().apply {
                    userId = fetchUserId()
                    catHouseId = fetchCurrentBlockData()?.catHouseId
                    when {
                        // For type 1, businessType comes from reportMap and falls back to 28, and
                        // modalClick is true only when it is set to true explicitly. Type 2 always
                        // sends 30, and other types leave these fields unset.
                        data.floatingViewType == 1 -> {
                            businessType = fetchCurrentBlockData()?.reportMap?.floatingView?.businessType
                                    ?: 28
                            modalClick = fetchCurrentBlockData()?.reportMap?.floatingView?.modalClick == true
                            reportData = fetchCurrentBlockData()?.reportMap?.floatingView?.reportData
                        }
                        data.floatingViewType == 2 -> {
                            businessType = 30
                        }
                    }
                }) {
                    // the report result is not used
                }
            }
        }
    }

    fun dismissSubView() {
        // Reverses the entrance animation: the view slides down 200 px and fades out over 300 ms.
        ObjectAnimator.ofFloat(subscriptionView, "translationY", 0f, 200f)
                .setDuration(300)
                .start()
        val alphaAnim = ObjectAnimator.ofFloat(subscriptionView, "alpha", 1f, 0f)
                .setDuration(300)
        // The view is hidden only when the fade ends, so the exit animation stays visible; the
        // listeners are then removed from this animator.
        alphaAnim.addListener(object : PetAnimatorListener {
            override fun onAnimationEnd(anim: Animator) {
                super.onAnimationEnd(anim)
                subscriptionView?.gone()
                alphaAnim.removeAllUpdateListeners()
                alphaAnim.removeAllListeners()
            }
        })
        alphaAnim.start()
    }

    override fun realOnResume() {
        // Clears the manager before registering again, so repeated resumes do not stack items from
        // this module.
        PetFloatingViewManager.getInstance().clear()
        val info = fetchCurrentBlockData()?.floatingView
        // Registers nothing when there is no floating view, when the user is already subscribed,
        // or when the notice has already been shown.
        if (info == null || fetchCurrentBlockData()?.subscribe == true || fetchCurrentBlockData()?.floatingView?.hasShowNotice == true) return
        PetFloatingViewManager.getInstance()
                .addItem(PetFloatingItem().apply {
                    // Falls back to level 9101, unlike the 9001 used for block data. The name is
                    // always the subscription name, whatever the type.
                    level = if (fetchCurrentBlockData()?.floatingView?.level == null) 9101 else fetchCurrentBlockData()?.floatingView?.level!!
                    frame = Rect(13, 610, 363, 670)
                    name = "订阅引导弹窗"
                    delegate = object : PetFloatingViewDefaultDelegate {
                        override fun verifySuccess(verifiedItem: PetFloatingItem) {
                            showSubTipView(info)
                            // Marked after showing, so later resumes return early at the check
                            // above.
                            fetchCurrentBlockData()?.floatingView?.hasShowNotice = true
                        }
                    }
                })
    }

    override fun realOnPause() {
        // Hides at once without the exit animation and drops the pending auto-dismiss, so it
        // cannot fire while paused.
        subscriptionView?.gone()
        subscriptionView?.removeCallbacks(dismissRunnable)
    }
}

/*
 * A live-feed module that keeps its view hidden until a "com.live.feed.landing" notification
 * arrives, then shows the landing prompt and logs an exposure event. The go button sends a local
 * broadcast asking for the landing screen with only the feed, then hides the prompt and logs a
 * click. The close button only hides it. A looping Lottie icon opens activityPageUrl as a web page
 * when tapped; neither that URL nor activityId is assigned in this class. Pausing hides the view
 * again.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.PetWebStart
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.magiccube.utils.isNotEmptyString
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

class PetLiveFeedLandingPromptViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) : PetBaseViewModule(container, iPetFlowView) {
    var feedLandingAlertView: View? = null
    var activityPagView: LottieAnimationView? = null
    var activityPageUrl: String? = null
    var activityId: String? = null

    override fun onDestroyView() {

    }

    override fun fetchContentViewLayoutId(): Int = R.layout.pet_block_live_feed_landing_prompt_module_layout

    override fun initView() {
        super.initView()

        view.hide()

        // An empty listener makes the group clickable, so taps on it are consumed instead of
        // reaching views behind it.
        view.findViewById<View>(R.id.pet_feed_landing_alert_group)
            ?.setOnClickListener { }

        view.findViewById<View>(R.id.pet_feed_landing_close_group)?.setOnClickListener {
            dismissLandingPromptView()
        }

        view.findViewById<View>(R.id.pet_feed_landing_go_group)?.setOnClickListener {
            context?.let {
                // LocalBroadcastManager delivers this only to receivers registered in the same
                // process.
                val intent = Intent("com.hello.pet.landing.showlanding")
                intent.putExtra("onlyShowFeed", true)
                LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
            }
            // Runs even when context is null, so the prompt still closes if no broadcast was sent.
            dismissLandingPromptView()
            PetUbt.trackClickHash(PetClickEvent("miaowa_app_lookmock", "miaowa_mp_live"), HashMap())
        }

        feedLandingAlertView = view.findViewById(R.id.pet_feed_landing_alert_group)

        activityPagView = view.findViewById(R.id.pet_cat_activity_icon)
        // -1 equals LottieDrawable.INFINITE, so the animation loops forever and restarts from its
        // first frame on each pass.
        activityPagView?.repeatCount = -1
        activityPagView?.repeatMode = LottieDrawable.RESTART
        activityPagView?.setCacheComposition(true)
        activityPagView?.setOnClickListener {
            // Taps do nothing unless a URL has been set from outside this class.
            if (activityPageUrl.isNotEmptyString()) {
                try {
                    // The URL is stored percent-encoded, so for example "%2F" is turned back into
                    // "/" before opening.
                    PetWebStart.openPage(view.context, Uri.decode(activityPageUrl))
                    HiUBT.instance().track(
                        ClickButtonEvent(
                            "miaowa",
                            "miaowa_homepage",
                            "miaowa_app_activity_enter_cli"
                        ).apply {
                            // A null activityId is reported as an empty string rather than being
                            // left out.
                            this.putBusinessInfo("activity_id", activityId?:"")
                        }
                    )
                } catch (e: Exception) {
                    // ignore
                }
            }
        }

        // Both views start hidden, and only the icon is hidden again below.
        feedLandingAlertView?.hide()
        activityPagView?.hide()
    }

    private fun showLandingPromptView() {
        view.show()
        // Logged on every show, so repeated notifications log repeated exposures.
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_mp_live", "miaowa_app_lookmock"), HashMap())
    }

    private fun dismissLandingPromptView() {
        view.hide()
    }

    override fun fetchModuleName(): String = PetLiveFeedLandingPromptViewModule::class.java.simpleName

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // Only this data type is handled; other types pass through to the base class alone.
        when (petModuleData.dataType) {
            "com.live.feed.landing" -> {
                // The icon is hidden first so it does not show on top of the prompt.
                activityPagView?.hide()
                showLandingPromptView()
            }
        }
    }

    override fun realOnResume() {

    }

    override fun realOnPause() {
        // realOnResume does nothing, so after a pause the prompt stays hidden until the next
        // landing notification.
        view.hide()
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        when (dataType) {
            PetRoomSubDataType.DATA_CHANGE_DATA_MAN_MODAL -> {
                if (data != null) {
                    val blockChatMessageItemData = data as? BlockChatMessageItemData ?: return
                }
            }
            else -> {

            }
        }
    }
}

/*
 * Drives the live room for a user broadcasting their own stream, on top of
 * PetConvertLiveBlockFragment. addPageModule builds the bottom, subscribe and online-info view
 * modules at once. It builds the video module only after the comment group's first layout pass.
 * Events from the modules come back through onUpdateData as PetModuleData type strings and are
 * sent to the matching module or to closeUserLive. liveType and mCatHouseId are plain fields that
 * callers set before the view is built; they pick layout variants and feed the tracking events.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.hello.pet.R
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.live.module.PetUserLiveBottomViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetUserLiveOnlineInfoViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetUserLiveSubscribeViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetUserLiveVideoViewModule
import com.hello.pet.livefeed.fragment.block.live.ubt.PetUserLiveUbt
import com.hello.pet.livefeed.repo.request.PetUserLiveCloseRequest
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.ads.utils.DpUtils
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.gone

class PetUserLiveBlockFragment: PetConvertLiveBlockFragment() {
    //bottom view
    private var petUserLiveBottomViewModule: PetUserLiveBottomViewModule? = null

    private var petUserLiveOnlineInfoViewModule: PetUserLiveOnlineInfoViewModule? = null

    private var petUserLiveSubscribeViewModule: PetUserLiveSubscribeViewModule? = null

    /**
     * Stays null until the deferred layout callback in addPageModule has run, so every use goes
     * through a safe call and does nothing before then.
     */
    private var petUserLiveVideoViewModule: PetUserLiveVideoViewModule? = null
    var mIsFrontCamera = true

    var mStreamLink: String? = null
    var mHouseName: String? = null
    var mCatHouseId: String? = null
    /**
     * Value 2 hides the share entry and the reward info. Any value other than 1 hides the
     * fl_pet_live_video_view_group container instead of sending the big-full-window event.
     */
    var liveType = 1

    override fun enterPageUbt() {
        PetUserLiveUbt.liveRoomPageViewEvent()
    }

    override fun levelPageUbt() {
        PetUserLiveUbt.liveRoomPageViewOutEvent()
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing ctl_subscribe view is skipped by the safe call. When present, its top margin
        // is set to 12dp after the base class has built the view.
        val ctlSubscribe = requireView().findViewById<ConstraintLayout>(R.id.ctl_subscribe)
        ctlSubscribe?.apply {
            val lp = this.layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = DpUtils.dp2px(12f)
            this.layoutParams = lp
        }
        // mCatHouseId is still null here unless it was assigned before the view was created.
        PetUserLiveUbt.liveRoomPageExposeEvent(this.fetchUserId(), mCatHouseId)
    }

    override fun fetchUserType(): String {
        return "guard_person_type"
    }

    override fun fetchBottomViewY(): Int {
        // Comparing with true makes a null isCatSmallWindow count as not small, so the 64dp offset
        // is used.
        return if (isCatSmallWindow == true) {
            //small full window
            ScreenUtils.getScreenHeight(context) - DpUtils.dip2px(82f)
        } else {
            ScreenUtils.getScreenHeight(context) - DpUtils.dp2px(64f)
        }
    }

    fun onBackPress(): Boolean {
        // Returns false, and lets the back press go on, until addPageModule has created the bottom
        // module. After that it always opens the close dialog and consumes the press.
        return petUserLiveBottomViewModule?.let {
            it.showCloseDialog()
            true
        } ?: false

    }

    /**
     * add custom block module
     */
    override fun addPageModule() {
        super.addPageModule()
        //comment
        val llCommentViewGroup = requireView().findViewById<LinearLayout>(R.id.ll_comment_view_group)
        //bottom view module
        petUserLiveBottomViewModule = PetUserLiveBottomViewModule(llCommentViewGroup, this).bindPlayControl(this)
        // Non-null here because it was assigned on the line above.
        addViewModule(petUserLiveBottomViewModule!!)

        if (liveType == 2) {
            petUserLiveBottomViewModule?.hideShareEntry()
        }

        // The listener removes itself on its first call, so the video module is created once even
        // though global layout fires many times.
        llCommentViewGroup?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                requireView().findViewById<LinearLayout>(R.id.ll_comment_view_group)!!
                    .viewTreeObserver.removeGlobalOnLayoutListener(this)
                val viewGroup2 = requireView().findViewById<LinearLayout>(R.id.ll_comment_view_group)
                // Posting moves the module's creation to after the current layout pass has
                // finished rather than doing it inside the callback.
                viewGroup2.post { addVideoViewModule(this@PetUserLiveBlockFragment) }
            }

            private fun addVideoViewModule(fragment: PetUserLiveBlockFragment) {
                //video
                val videoViewGroup = fragment.requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group2)
                fragment.petUserLiveVideoViewModule = PetUserLiveVideoViewModule(videoViewGroup, fragment)
                fragment.addViewModule(fragment.petUserLiveVideoViewModule!!)
            }
        })

        val clSubscribe = requireView().findViewById<ConstraintLayout>(R.id.cl_subscribe_view_group)
        petUserLiveSubscribeViewModule = PetUserLiveSubscribeViewModule(clSubscribe, this)
        addViewModule(petUserLiveSubscribeViewModule!!)

        val chatOnlineInfo = requireView().findViewById<FrameLayout>(R.id.group_chat_view_group)
        petUserLiveOnlineInfoViewModule = PetUserLiveOnlineInfoViewModule(chatOnlineInfo, this)
        addViewModule(petUserLiveOnlineInfoViewModule!!)

        if (liveType == 1) {
            // Sent through this fragment's own onUpdateData, so the base class and the modules
            // registered above receive it.
            onUpdateData(PetModuleData().apply { dataType = "change_anchor_live_big_full_window" })
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group)?.let {
                it.gone()
            }
        }
        // Sent for every liveType, after all modules except the deferred video module exist.
        onUpdateData(PetModuleData().apply { dataType = "current_page_is_guard_live" })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume for type 2, so the reward info is hidden again if something showed
        // it while paused.
        if (liveType == 2) {
            petUserLiveSubscribeViewModule?.hideRewardInfo()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun setSmallFullWindowStyle() {
        // The corner radius is applied before super so the video module is clipped (20 here, 4 in
        // half window) before the base style runs. It is skipped while the video module is still
        // null.
        petUserLiveVideoViewModule?.clipToOutline(20f)
        super.setSmallFullWindowStyle()
    }

    override fun setHalfWindowPlayStyle() {
        petUserLiveVideoViewModule?.clipToOutline(4f)
        super.setHalfWindowPlayStyle()
    }

    override fun hideNormalUserView() {
        super.hideNormalUserView()
        petUserLiveBottomViewModule?.show()
        petUserLiveVideoViewModule?.show()
        petUserLiveSubscribeViewModule?.show()
        petUserLiveOnlineInfoViewModule?.show()
    }

    /**
     * Unlike hideNormalUserView, this leaves the video module visible.
     */
    override fun showNormalUserView() {
        super.showNormalUserView()
        petUserLiveBottomViewModule?.hide()
        petUserLiveSubscribeViewModule?.hide()
        petUserLiveOnlineInfoViewModule?.hide()
    }


    override fun refreshData(blockRoomData: BlockRoomData?) {
        super.refreshData(blockRoomData)
    }

    override fun onUpdateData(petModuleData: PetModuleData) {
        // super handles the event first. Type strings not listed below are ignored by this
        // fragment.
        super.onUpdateData(petModuleData)
        when (petModuleData.dataType) {
            "close_user_live_play" -> {
                //关闭直播
                closeUserLive()
            }
            "rotate_user_live_camera" -> {
                //旋转摄像头
                petUserLiveVideoViewModule?.switchCameraDirection()
            }
            "network_user_live_state" -> {
                //网络状态切换
                petUserLiveOnlineInfoViewModule?.onNetworkStateChange(petModuleData)
            }
            "beauty_user_live_camera" -> {
                petUserLiveVideoViewModule?.openBeautyDialog()
            }
        }
    }

    private fun closeUserLive() {
        val closeRequest = PetUserLiveCloseRequest().apply {
            // The id is null when there is no current block data or user live data; the request is
            // still sent.
            this.id = fetchCurrentBlockData()?.userLiveData?.id
        }
        blockDataService?.closeUserLive(closeRequest) { b, msg, data ->
            if (b) {
                // On success the activity is finished before the close-live page is routed to.
                // That page gets the returned data with the room cover copied in from the current
                // block data.
                fetchActivity()?.finish()
                val request = HelloRouter.createPathRequest(context, "/pet/closeLive")
                data?.roomCover = fetchCurrentBlockData()?.userLiveData?.roomCover
                // The cast fails at runtime if the returned data is non-null and not Parcelable.
                request.putExtra("data", data as Parcelable?)
                request.start()

                //ubt
                PetUserLiveUbt.liveRoomFinishPageExposeEvent(this.fetchUserId(), mCatHouseId)
            } else {
                //关闭直播失败
                if (TextUtils.isEmpty(msg)) {
                    // A failure with an empty message is handled like success except that an empty
                    // string is passed as data. Only a failure with a message keeps the user in
                    // the room and shows a toast.
                    HiLogger.log("closeUserLive", "msg isEmpty")
                    fetchActivity()?.finish()

                    val request =
                        HelloRouter.createPathRequest(context, "/pet/closeLive")
                    request.putExtra("data", "")
                    request.start()

                    //ubt
                    PetUserLiveUbt.liveRoomFinishPageExposeEvent(this.fetchUserId(), mCatHouseId)
                } else {
                    toast(msg)
                }
            }
        }
    }
}

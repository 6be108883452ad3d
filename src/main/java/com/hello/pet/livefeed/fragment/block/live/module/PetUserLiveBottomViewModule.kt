/*
 * Runs the bottom control bar of a user live room: the beauty, rotate and close buttons post
 * PetModuleData messages through notifyData, and share opens the share flow. For share, the user
 * must be logged in. The share message is then fetched, and its callback sets the shared
 * PetFeedManager state, requests a player snapshot as the thumbnail, and shows the share panel.
 * The snapshot needs a player bound through bindPlayControl first; without one it is skipped.
 * Every click also records a tracking event through PetUserLiveUbt by casting iPetFlowView to
 * PetUserLiveBlockFragment, so the module only works inside that host.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dialog.PetCloseUserLiveDialog
import com.hello.pet.livefeed.feed.PetFeedManager
import com.hello.pet.livefeed.fragment.block.PetUserLiveBlockFragment
import com.hello.pet.livefeed.fragment.block.live.service.IPetPlayControl
import com.hello.pet.livefeed.fragment.block.live.ubt.PetUserLiveUbt
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import io.rong.imkit.share.PetShareService

class PetUserLiveBottomViewModule constructor(
        container: ViewGroup, iPetFlowView: IPetFlowContext) : PetBaseViewModule(container, iPetFlowView) {

    private var llBeauty: LinearLayout? = null
    private var llRotate: LinearLayout? = null
    private var llShare: LinearLayout? = null
    private var llLiveClose: LinearLayout? = null
    /**
     * Stays null until bindPlayControl is called, and while null fetchPlayControl returns null, so
     * setShareImage does nothing.
     */
    private var iPetPlayControl: IPetPlayControl? = null

    // 画面截取回调
    private lateinit var snapshotCallBack: (bitmap: Bitmap?) -> Unit

    override fun fetchContentViewLayoutId(): Int =
            R.layout.pet_user_live_bottom_control_view

    override fun fetchModuleName(): String =
            PetUserLiveBottomViewModule::class.java.simpleName

    override fun initView() {
        super.initView()

        llBeauty = view.findViewById(R.id.ll_user_live_beauty)
        llRotate = view.findViewById(R.id.ll_user_live_rotate)
        llShare = view.findViewById(R.id.ll_user_live_share)
        llLiveClose = view.findViewById(R.id.ll_user_live_close)


        // Must come after the view lookups, because initListener uses safe calls and would bind
        // nothing to a button whose field is still null.
        initListener()
    }

    private fun initListener() {
        llBeauty?.clickWithTrigger {
            val moduleData = PetModuleData().apply {
                // Receivers of notifyData match on this exact string, so renaming it breaks the
                // camera action without any compile error.
                dataType = "beauty_user_live_camera"
            }
            notifyData(moduleData)

            // The cast throws ClassCastException if the host is not a PetUserLiveBlockFragment.
            PetUserLiveUbt.liveStartBeautyClickEvent(fetchUserId(), ((iPetFlowView as PetUserLiveBlockFragment).mCatHouseId), "2")
        }

        llRotate?.clickWithTrigger {
            val moduleData = PetModuleData().apply {
                dataType = "rotate_user_live_camera"
            }
            notifyData(moduleData)

            PetUserLiveUbt.liveStartRotateClickEvent(fetchUserId(), ((iPetFlowView as PetUserLiveBlockFragment).mCatHouseId), "2")
        }

        llShare?.clickWithTrigger {
            // 判断用户是否登录
            if (HelloRouter.getService(IAccountService::class.java)?.isLogin != true) {
                HelloRouter.openPath(activity, "/user/login")
                return@clickWithTrigger
            }

            val petShareService = PetShareService()
            // The PetFeedManager setup and the panel happen only inside this callback, while the
            // two tracking calls after it run on the click itself.
            petShareService.getShareMessage(context, fetchCurrentBlockData()?.catHouseId, fetchUserId(), 6, fetchCurrentBlockData()?.userLiveData?.id, 1) { it ->
                PetFeedManager.getInstance().setShareLinkResponse(it)
                PetFeedManager.getInstance().apply {
                    setVideoShare(true)

                    // Picks the chat source code from the page kind and the style. On the guard
                    // page, small window gives 6 and otherwise 7. On other pages, small window
                    // gives 5, an anchor status of 1 or 2 gives 8, and anything else, including a
                    // null status, gives 1. For example, a non-guard full-style room with status 2
                    // gets 8.
                    if (isGuardLivePage == true) {
                        // 守护猫房
                        setChatSourceCode(if (isCatSmallWindowStyle == true) {
                            6
                        } else {
                            7
                        })
                    } else {
                        // 非守护猫房
                        setChatSourceCode(if (isCatSmallWindowStyle == true) {
                            5
                        } else {
                            if (fetchCurrentBlockData()?.tcpAnchorData?.status != null &&
                                    (fetchCurrentBlockData()?.tcpAnchorData?.status == 1 || fetchCurrentBlockData()?.tcpAnchorData?.status == 2)) {
                                8
                            } else {
                                1
                            }
                        })
                    }

                    // A null small-window style counts as false.
                    groupShareFlag = isCatSmallWindowStyle == true
                }
                // The snapshot is requested before the panel is shown, and the thumbnail is stored
                // only if the callback returns a non-null bitmap.
                setShareImage()

                PetFeedManager.getInstance().showShareAlertOf(activity, fetchCurrentBlockData(), "3")
            }

            PetUserLiveUbt.liveRoomUserShareClickEvent("1", fetchUserId(), fetchUserId(), ((iPetFlowView as PetUserLiveBlockFragment).mCatHouseId))
            PetUserLiveUbt.liveRoomUserSharePanelExposeEvent("1", fetchUserId(), fetchUserId(), ((iPetFlowView as PetUserLiveBlockFragment).mCatHouseId))
        }

        llLiveClose?.clickWithTrigger {
            // 弹出关闭提示窗
            showCloseDialog()

            PetUserLiveUbt.liveRoomCloseClickEvent(fetchUserId(), ((iPetFlowView as PetUserLiveBlockFragment).mCatHouseId))
        }
    }

    /**
     * Only confirm is handled here: it posts close_user_live_play for other modules, records the
     * event and dismisses. The expose event is logged each time the dialog is shown.
     */
    fun showCloseDialog() {
        val dialog = PetCloseUserLiveDialog()
        dialog.setTitle("即将结束本场直播，是否确认关闭？")
        dialog.setCancelStr("取消")
        dialog.setConfirmStr("确认")
        dialog.setOnClickListener {
            val moduleData = PetModuleData().apply {
                dataType = "close_user_live_play"
            }
            notifyData(moduleData)

            PetUserLiveUbt.liveRoomCloseWindowClickEvent(fetchUserId(), ((iPetFlowView as PetUserLiveBlockFragment).mCatHouseId))

            dialog.dismiss()
        }
        // The dialog is hosted in the host's childFragmentManager, so iPetFlowView must also be a
        // Fragment.
        dialog.show((iPetFlowView as Fragment).childFragmentManager, "")

        PetUserLiveUbt.liveRoomCloseDialogExposeEvent(((iPetFlowView as PetUserLiveBlockFragment).fetchUserId()), ((iPetFlowView as PetUserLiveBlockFragment).mCatHouseId))
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
    }

    /**
     * This module ignores block data refreshes and the lifecycle hooks below, so it holds no state
     * that needs updating or releasing.
     */
    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
    }

    override fun onDestroyView() {
    }

    override fun realOnPause() {
    }

    override fun realOnResume() {
    }

    /**
     * Each call replaces the callback, and the listener is set before snapshot() so the result
     * goes to the current callback.
     */
    fun setShareImage() {
        snapshotCallBack = { bitmap: Bitmap? ->
            if (bitmap != null) {
                PetFeedManager.getInstance().setThumbBitmap(bitmap)
            }
        }
        fetchPlayControl()?.setSnapshotListener(snapshotCallBack)
        fetchPlayControl()?.snapshot()
    }

    private fun fetchPlayControl(): PetLiveVideoPlayer? =
            iPetPlayControl?.fetchPlayControl()

    /**
     * Returns this so the binding can be chained onto construction.
     */
    fun bindPlayControl(iPetPlayControl: IPetPlayControl): PetUserLiveBottomViewModule {
        this.iPetPlayControl = iPetPlayControl

        return this
    }

    fun hideShareEntry() {
    }
}

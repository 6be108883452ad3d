/*
 * Shows a one-shot PAG animation and plays an arrival sound when a chat message reports that a cat
 * is online, and hides both when the cat goes offline. Messages enter through
 * resumeRefreshBlockData and go to resetView, which stores the latest message in mData. Big-window
 * and small-window notifications switch isCatHouseType off and on, and the small-window case
 * replays the animation from mData. Lifecycle callbacks set the sound resource on resume and, on
 * pause or destroy, release the MediaPlayer held in catComePlayer.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.media.MediaPlayer
import android.os.Handler
import android.view.View
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.sp.SPHandle
import org.libpag.PAGFile
import org.libpag.PAGImageView
import android.view.ViewGroup

class PetCatComeViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) : PetBaseViewModule(container, iPetFlowView) {
    var mPetCatComePag: PAGImageView? = null
    /**
     * Handler() with no argument binds to the looper of the constructing thread, so the delayed
     * sound runs on that thread.
     */
    var mHandler: Handler = Handler()
    /**
     * Stays null until realOnResume runs, so a delayed play posted before the first resume plays
     * no sound.
     */
    var catComeVoice: Int? = null
    private var catComePlayer: MediaPlayer? = null
    private var mData: BlockChatMessageItemData? = null
    /**
     * Cleared by the big-window notification and set again by the small-window one; while false, a
     * status-1 message in resetView does nothing beyond storing mData.
     */
    private var isCatHouseType = true


    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_cat_come_module_layout
    }

    override fun fetchModuleName(): String {
        return PetCatComeViewModule::class.java.simpleName
    }

    override fun initView() {
        super.initView()
        mPetCatComePag = view.findViewById(R.id.pet_cat_come_pag)

    }

    /**
     * mData is stored before any checks, so a later small-window notification always replays from
     * the latest message, even when this call showed nothing. Status 0 hides and pauses the
     * animation, status 1 shows it, and any other status only updates mData.
     */
    private fun resetView(data: BlockChatMessageItemData?) {
        mData = data
        try {
            data?.catInfo?.also { info ->
                if (info.catOnStatus == 0) {
                    mPetCatComePag?.visibility = View.GONE
                    mPetCatComePag?.pause()

                    SPHandle.getDefault(context).putString2("", data?.catHouseId + "")
                } else if (info.catOnStatus == 1) {

                    if (!isCatHouseType) {
                        // Because also is inline, this return exits resetView itself, not just the
                        // lambda.
                        return
                    }
                    // Tells sibling modules, through notifyData, to hide the cat reward while this
                    // animation is showing.
                    val modifyData = PetModuleData()
                    modifyData.dataType = "hide_cat_reward"
                    notifyData(modifyData)

                    SPHandle.getDefault(context).putString2("", data?.catHouseId + "")
                    // Play the arrival sound shortly after the animation starts
                    mHandler.postDelayed({

                        // Releases the previous player first, so repeated status-1 messages do not
                        // pile up open MediaPlayer instances.
                        catComePlayer?.release()
                        catComeVoice?.let {
                            catComePlayer = MediaPlayer.create(context, it)
                            catComePlayer?.start()
                        }
                    }, 650)

                    mPetCatComePag?.visibility = View.VISIBLE
                    val pagFile = PAGFile.Load(context?.assets, "")
                    mPetCatComePag?.setComposition(pagFile)
                    // A repeat count of 1 plays the composition once, then it stays on its final
                    // frame until it is hidden.
                    mPetCatComePag?.setRepeatCount(1)
                    mPetCatComePag?.play()
                    if (mPetCatComePag != null) {
                        // The listener captures this message's info and data, so a later message
                        // replaces the listener rather than adding a second one.
                        mPetCatComePag?.setOnClickListener {
                            com.hello.pet.support.utils.PetWebStart.openPage(context, info.catDetailUrl?.trim())
                            catComeClickEvent(data)
                        }
                    }
                    catComeExposeEvent(data)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only DATA_CHANGE_DATA_MAN_MODAL data reaches resetView. Online-status messages are passed on
     * for either status, while brother-reward messages are passed on only when they carry status
     * 0, so they can hide the cat but never show it.
     */
    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        if (dataType == PetRoomSubDataType.DATA_CHANGE_DATA_MAN_MODAL) {
            try {
                if (data is BlockChatMessageItemData) {
                    if (data.modalName == "live_room_cat_online_status") {
                        resetView(data)
                    } else if (data.modalName == "live_feed_brother_reward_new") {
                        if (data.catInfo != null) {
                            if (data?.catInfo?.catOnStatus == 0) {
                                resetView(data)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The big-window message hides the animation and drops the player, and the small-window
     * message re-enables the module and replays from mData only if it was last seen online.
     */
    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        if (petModuleData.dataType == "change_anchor_live_big_full_window_cat_come") {
            try {
                mPetCatComePag?.visibility = View.GONE
                catComePlayer?.pause()
                catComePlayer?.release()
                catComePlayer = null
                isCatHouseType = false
            } catch (e: Exception) {
            }
        } else if (petModuleData.dataType == "change_anchor_live_small_full_window_cat_come") {
            try {
                isCatHouseType = true
                if (mData?.catInfo?.catOnStatus == 1) {
                    mPetCatComePag?.visibility = View.VISIBLE
                    val pagFile = PAGFile.Load(context?.assets, "")
                    mPetCatComePag?.setComposition(pagFile)
                    mPetCatComePag?.setRepeatCount(1)
                    mPetCatComePag?.play()
                    // Posted after play starts, with the same 650 ms delay as in resetView.
                    mHandler.postDelayed({
                        catComePlayer?.release()
                        catComeVoice?.let {
                            catComePlayer = MediaPlayer.create(context, it)
                            catComePlayer?.start()
                        }
                    }, 650)

                    if (mPetCatComePag != null) {
                        mPetCatComePag?.setOnClickListener {
                            com.hello.pet.support.utils.PetWebStart.openPage(context, mData?.catInfo?.catDetailUrl?.trim())
                            catComeClickEvent(mData)
                        }
                    }
                    catComeExposeEvent(mData)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Releasing here does not null the field, so the delayed block in resetView may later call
     * release on this same released player again.
     */
    override fun realOnResume() {
        catComePlayer?.release()
        catComeVoice = R.raw.pet_cat_come_voice
    }

    /**
     * Hides and stops everything but keeps mData, so a small-window notification after resume can
     * still replay it.
     */
    override fun realOnPause() {
        try {
            SPHandle.getDefault(context).putString2("", mData?.catHouseId ?: "")
            mPetCatComePag?.visibility = View.GONE
            catComePlayer?.stop()
            catComePlayer?.release()
            catComePlayer = null
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        try {
            catComePlayer?.release()
            catComePlayer = null
        } catch (e: Exception) {
        }
    }

    private fun catComeClickEvent(data: BlockChatMessageItemData?) {
        try {
            // Both tracking helpers send cathouseId and catArchiveId, using an empty string where
            // the message has no value.
            val clickButtonEvent = ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_app_homepage_cat_entrance_cli")
            clickButtonEvent.putBusinessInfo("cathouseId", data?.catHouseId ?: "")
            clickButtonEvent.putBusinessInfo("", data?.catInfo?.catArchiveId ?: "")
            HiUBT.getInstance().track(clickButtonEvent)
        } catch (e: java.lang.Exception) {
        }
    }

    private fun catComeExposeEvent(data: BlockChatMessageItemData?) {
        try {
            val clickButtonEvent = ExposeEvent("miaowa", "miaowa_homepage", "miaowa_app_homepage_cat_entrance_show", "miaowa_app_homepage_cat_entrance_show", 1)
            clickButtonEvent.putBusinessInfo("cathouseId", data?.catHouseId ?: "")
            clickButtonEvent.putBusinessInfo("", data?.catInfo?.catArchiveId ?: "")
            HiUBT.getInstance().track(clickButtonEvent)
        } catch (e: java.lang.Exception) {
        }
    }

}

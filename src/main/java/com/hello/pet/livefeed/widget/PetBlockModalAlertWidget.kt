/*
 * Shows a full-screen modal whose content is drawn by a MagicBoxLayout loaded from a style URL,
 * and sends a report when a timed modal expires. Both showModal and showPayWithLightModal post
 * their work to the UI thread and pass it through checkLevel. They then make the widget visible,
 * build a payload map and load the MagicBox from a coroutine. Taps inside the drawn content come
 * back through onCallNative. The fields level, modalName, catHouseId and showTime are shared
 * state: checkLevel writes them and the payload code reads them.
 */
package com.hello.pet.livefeed.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.feed.PetFeedManager
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.support.alert.PetAlertPreload
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.support.kotlin.extensions.gone

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetBlockModalAlertWidget constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    var modalName: String = ""
    /**
     * Auto-hide delay in seconds for showModal; checkLevel replaces it with data.showTime.
     */
    private var showTime: Int = 30
    /**
     * Level of the modal now on screen; -1 means none is shown, so checkLevel accepts any level.
     */
    private var level = -1
    /**
     * Only hideModal sets this to true, and nothing in this class sets it back, so after hideModal
     * every later showModal call returns early. showPayWithLightModal does not check it.
     */
    private var isExitGiftBoard: Boolean? = false
    private var catHouseId: String = ""
    /**
     * The pending auto-hide from showModal, kept so that a newer modal can cancel it with
     * removeCallbacks.
     */
    private var dismissTask: Runnable? = null

    companion object {
        const val MSG_DELAY_DISMISS = 100
        const val CATMAN_MODAL_NAME = "pet_live_feed_catMan"
    }

    init {
        // Inflating with this as root returns this widget, so the empty listener sits on the
        // overlay itself and takes taps that would otherwise reach views beneath it.
        LayoutInflater.from(context).inflate(R.layout.pet_block_modal_alert_layout, this)
            .setOnClickListener {}
        level = -1
        modalName = ""
        showTime = 30
        catHouseId = ""
    }

    /**
     * Hides the widget, releases and hides the MagicBox, then sets the flag that shuts off
     * showModal.
     */
    fun hideModal() {
        this.gone()
        Logger.debugWithTag("礼物动画", "隐藏猫猫侠申请弹窗1111---${isExitGiftBoard}")
        findViewById<MagicBoxLayout>(R.id.pet_block_modal_magicbox)?.release()
        findViewById<MagicBoxLayout>(R.id.pet_block_modal_magicbox)?.visibility = View.GONE
        isExitGiftBoard = true
        Logger.debugWithTag("礼物动画", "隐藏猫猫侠申请弹窗")
    }

    /**
     * 校验level字段。
     */
    private fun checkLevel(data: BlockChatMessageItemData): Boolean {
        // A hidden widget means no modal is on screen, so the level floor drops to -1 and any
        // incoming level is accepted.
        if (this.visibility != View.VISIBLE) {
            this.level = -1
        }
        val level = data.level
        // For example, with a level 3 modal visible, data at level 2 is rejected, while level 3 or
        // 5 is accepted and replaces it.
        if (level < this.level) {
            return false
        }
        // These fields are what the payload and the magic box URL lookup read afterwards.
        this.level = level
        this.modalName = data.modalName
        this.catHouseId = data.catHouseId
        this.showTime = data.showTime
        return true
    }

    fun showModal(activity: Activity?, data: BlockChatMessageItemData?) {
        // This check avoids posting at all. The same check runs again inside the posted block,
        // because hideModal may run before that block does.
        if (isExitGiftBoard == true) {
            return
        }
        Logger.debugWithTag("礼物动画", "隐藏猫猫侠申请弹窗isExitGiftBoard==false")
        if (data != null) {
            this.post {
                try {
                    if (isExitGiftBoard == true) {
                        return@post
                    }
                    if (!checkLevel(data)) {
                        return@post
                    }
                    // Hides and reports after showTime seconds (30 gives 30000 ms). The timer of the
                    // modal this one replaces is cancelled, so it can't hide this one early.
                    removeCallbacks(dismissTask)
                    // reportShowModal both hides and reports, so the report goes out only when
                    // this timer fires.
                    dismissTask = Runnable { reportShowModal(data) }
                    this.postDelayed(dismissTask, data.showTime * 1000L)
                    this.visible()
                    Logger.debugWithTag("礼物动画", "隐藏猫猫侠申请弹窗show 埋点")

                    // The payload's userId comes from this preferences store, while
                    // reportShowModal sends data.userId.
                    val spHandle = SPHandle.getNamed(context, "sp_miaowa_shareinfo")

                    val userId = spHandle?.getString("key_miaowa_id") ?: ""

                    val payload = HashMap<String, Any?>()
                    payload["catHouseId"] = catHouseId
                    payload["modalName"] = modalName
                    payload["userId"] = userId
                    payload["showTime"] = showTime
                    payload["modalDetailData"] = data.modalDetailData

                    val magicInfo = MagicInfo.Builder()
                        .withCallNativeListener(object : IOnCubeCallNativeListener {
                            override fun onCallNative(params: Map<String, Any>) {
                                Log.d("uc", "onCallNative $params")
                                // When both keys are present, "action" takes precedence over
                                // "close". Of the action values, only "purchase" is handled.
                                if (params.containsKey("action")) {
                                    if (params["action"] == "purchase") {
                                        PetFeedManager.getInstance()
                                            .showNewPayAlert(activity, false)
                                    }
                                } else if (params.containsKey("close")) {
                                    // The close path leaves dismissTask pending, so
                                    // reportShowModal still runs when showTime runs out.
                                    Log.d("pet1", "modal = $modalName, close")
                                    findViewById<MagicBoxLayout>(R.id.pet_block_modal_magicbox)?.release()
                                    this@PetBlockModalAlertWidget.gone()
                                    PetLiveTabServiceInstance.notifyRecharge(4, "")
                                }
                            }
                        }
                        ).build()
                    // The load runs in GlobalScope, so it is not tied to this view's lifetime.
                    GlobalScope.launch {
                        // The trailing lambda receives an app link from the content and opens it
                        // through WebStarter.
                        findViewById<MagicBoxLayout>(R.id.pet_block_modal_magicbox)?.loadWithStyleUrl(
                            PetAlertPreload.getInstance()
                                .getUrl(modalName),
                            payload,
                            magicInfo,
                        ) { appLink ->
                            WebStarter.with(context)
                                .setUrl(appLink)
                                .start()
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * 隐藏弹窗并上报弹窗展示。
     */
    private fun reportShowModal(data: BlockChatMessageItemData?) {
        try {
            // Hides the widget first, so the modal disappears even if building the request fails.
            this.gone()
            val req = PetGeneralReportRequest().apply {
                businessType = 10
                this.catHouseId = data?.catHouseId
                modalName = data?.modalName
                userId = data?.userId
                // businessId is set only when the detail map exists, and it is null if the map has
                // no "liveRondaId".
                if (data != null && data.modalDetailData != null) {
                    businessId = data.modalDetailData!!["liveRondaId"]?.toString()
                }
            }
            // This is fire-and-forget: the response is awaited but its result is not used.
            GlobalScope.launch {
                PetLiveFeedNetClient.service.reportPetGeneral(req).awaitHiResponse()
            }
        } catch (e: Exception) {
        }
    }

    //展示限时优惠
    fun showPayWithLightModal(
        activity: Activity?,
        data: BlockChatMessageItemData?,
        callback: () -> Unit,
    ) {
        if (data == null) {
            return
        }
        // Does nothing for null data or for an activity that is destroyed or finishing.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        this.post {
            try {
                if (!checkLevel(data)) {
                    return@post
                }
                // Cancels any showModal timer, so the modal being replaced cannot hide this one.
                // No new timer is set, so this modal stays up until it reports "paySucces" or
                // "cancel".
                removeCallbacks(dismissTask)
                this.visible()

                val payload = HashMap<String, Any?>()
                payload.put(
                    "dialogMessage",
                    data.modalDetailData?.get("payText"),
                )
                payload.put(
                    "productionId",
                    data.modalDetailData?.get("rechargeKey")
                )
                payload.put("title", "快来喂喂流浪猫猫吧!")
                payload.put("payKey", data.modalDetailData?.get("payKey"))
                payload.put("timeLimit", "00:34:56")
                payload.put("lottie-pay", "https://resource.example/lamp-data.json")

                val magicInfo = MagicInfo.Builder()
                    .withCallNativeListener(object : IOnCubeCallNativeListener {
                        override fun onCallNative(params: Map<String, Any>) {
                            Log.d("uc", "onCallNative $params")
                            // Only "paySucces" and "cancel" hide the widget, and only "paySucces"
                            // runs callback. Any other action value is ignored.
                            if (params.containsKey("action")) {
                                val action = params.get("action");
                                if (action == "paySucces") {
                                    this@PetBlockModalAlertWidget.gone()
                                    callback.invoke()
                                } else if (action == "cancel") {
                                    this@PetBlockModalAlertWidget.gone()
                                }
                            }

                        }
                    }
                    ).build()

                GlobalScope.launch {
                    findViewById<MagicBoxLayout>(R.id.pet_block_modal_magicbox)?.loadWithStyleUrl(
                        PetAlertPreload.getInstance().getUrl(data.modalName ?: ""),
                        payload, magicInfo, { }
                    )
                }
            } catch (e: Exception) {
            }
        }
    }

}

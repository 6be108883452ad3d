/*
 * Shows a bottom-sheet popup whose icons, texts, links and pay button come from the
 * modalDetailData map of a message item. show() inflates the layout, stores its views in the
 * fields, and then bindData fills those views and attaches the click handlers. After the dialog is
 * shown, it sends a general report and an expose tracking event. The pay button passes price, key
 * and type from the map to PetPayUtils.payWithSign, dismisses the dialog when the result code is
 * 0, and then sends a click event.
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.support.utils.PetPayUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.sp.SPHandle
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Every view field below stays null until showDialog inflates the layout, so bindData is only
 * useful after that point.
 */
class PetMonthRepayDialog(
    val context: Activity,
    val itemData: BlockChatMessageItemData?
) {

    /**
     * Kept so a repeated show() returns early while the dialog is visible, and so click handlers
     * can dismiss it.
     */
    private var bottomDialog: BottomDialog? = null

    private var iconBackView: ImageView? = null

    private var iconView: ImageView? = null

    private var closeView: ImageView? = null

    private var titleView: TextView? = null

    private var subTitleView: TextView? = null

    private var descView: TextView? = null

    private var bottomButton: TextView? = null

    private var catDescView: TextView? = null

    private var autoDescView: TextView? = null

    fun show() {
        showDialog()
    }

    private fun showDialog() {
        // A dialog must not be attached to a finishing or destroyed activity, so nothing is built
        // in that case.
        if (context.isFinishing || context.isDestroyed) return
        if (bottomDialog?.isShowing == true) return
        // With no item data there is nothing to bind, and neither the report nor the expose event
        // is sent.
        itemData ?: return

        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.pet_month_repay_dialog_layout, null)
        val dialog = BottomDialog(context, R.style.payDialog)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(layout)
        bottomDialog = dialog

        // A dim amount of zero leaves the content behind the sheet undarkened.
        dialog.window!!.setDimAmount(0F)

        // 初始化控件
        iconBackView = layout.findViewById(R.id.img_one)
        iconView = layout.findViewById(R.id.img_two)
        closeView = layout.findViewById(R.id.iv_back)
        titleView = layout.findViewById(R.id.text_one)
        subTitleView = layout.findViewById(R.id.text_two)
        descView = layout.findViewById(R.id.text_three)
        bottomButton = layout.findViewById(R.id.bottom_btn)
        catDescView = layout.findViewById(R.id.text_four)
        autoDescView = layout.findViewById(R.id.text_five)

        // 绑定数据与事件
        bindData(itemData)

        // The dialog is shown only after binding, so its first frame already holds the item's
        // texts and handlers.
        bottomDialog?.show()

        // 上报
        reportUserAction()
        trackExposeEvent(itemData)
    }

    private fun bindData(data: BlockChatMessageItemData?) {

        // The whole binding runs in one try. A failing step, such as a non-String value hitting
        // one of the casts, skips every binding after it. The later views then keep their layout
        // defaults and get no click handlers, and this includes the close button.
        data ?: return
        try {
            val modalDetailData = data.modalDetailData
            // Each key is checked before it is used. An absent key or a null value leaves that
            // view as the layout defines it.
            if (modalDetailData != null && modalDetailData.containsKey("iconUrl")) {
                modalDetailData["iconUrl"]?.let {
                    Glide.with(context).load(it).into(iconView!!)
                }
            }

            // The background icon is loaded only for a non-empty String, while iconUrl above
            // passes any non-null value to Glide.
            if (modalDetailData != null && modalDetailData.containsKey("iconBackUrl")) {
                (modalDetailData["iconBackUrl"] as String?)?.takeIf { it.isNotEmpty() }?.let {
                    Glide.with(context).load(it).into(iconBackView!!)
                }
            }

            if (modalDetailData != null && modalDetailData.containsKey("title")) {
                modalDetailData["title"]?.let {
                    // The cast throws for a non-String value, and the outer catch ends the binding
                    // at this point.
                    titleView?.text = it as String
                }
            }

            if (modalDetailData != null && modalDetailData.containsKey("subTitle")) {
                modalDetailData["subTitle"]?.let {
                    subTitleView?.text = it as String
                }
            }

            if (modalDetailData != null && modalDetailData.containsKey("buttonText")) {
                modalDetailData["buttonText"]?.let {
                    bottomButton?.text = it as String
                }
            }

            if (modalDetailData != null && modalDetailData.containsKey("desc")) {
                modalDetailData["desc"]?.let {
                    descView?.text = it as String
                }
            }

            if (modalDetailData != null && modalDetailData.containsKey("subCatDesc")) {
                modalDetailData["subCatDesc"]?.let {
                    catDescView?.text = it as String
                }
                // The handler is attached whenever subCatDesc exists. catProtocolUrl is read at
                // click time, and a tap does nothing when that key is missing.
                catDescView?.clickWithTrigger {
                    modalDetailData?.let {
                        it["catProtocolUrl"]?.let { url ->
                            WebStarter.with(context).setUrl(url as String).start()
                        }
                    }
                }
            }

            if (modalDetailData != null && modalDetailData.containsKey("subAutoDesc")) {
                modalDetailData["subAutoDesc"]?.let {
                    autoDescView?.text = it as String
                }
                // Same pattern as the cat description, but it opens autoProtocolUrl.
                autoDescView?.clickWithTrigger {
                    modalDetailData?.let {
                        it["autoProtocolUrl"]?.let { url ->
                            WebStarter.with(context).setUrl(url as String).start()
                        }
                    }
                }
            }

            // The pay handler is attached only when payKey is present. Without it, tapping the
            // button does nothing.
            if (modalDetailData != null && modalDetailData.containsKey("payKey")) {
                bottomButton?.clickWithTrigger {
                    try {
                        val activity = context
                        if (activity != null && activity is Activity) {
                            val params = PetPayUtils.PayParams().apply {
                                // salePrice, payKey and payType must all be Strings. A missing or
                                // non-String value throws inside this handler's own try, so
                                // neither the payment nor the click event happens.
                                this.price = modalDetailData["salePrice"] as String
                                this.payKey = modalDetailData["payKey"] as String
                                this.type = modalDetailData["payType"] as String
                                this.actionOrigin = "miaowa_app_feedcard_detail"
                                this.sourceType = "12"
                            }
                            // Only result code 0 closes the dialog. Any other code leaves it open,
                            // so the user can tap the button again.
                            PetPayUtils.payWithSign(activity, params) { code, _ ->
                                if (code == 0) {
                                    bottomDialog?.dismiss()
                                }
                            }
                        }
                        // The click is tracked right after the payment starts, without waiting for
                        // the callback.
                        trackClickEvent()
                    } catch (_: Exception) {}
                }
            }

            closeView?.clickWithTrigger {
                bottomDialog?.dismiss()
            }

        } catch (e: Exception) {
        }
    }

    private fun reportUserAction() {
        try {
            // The user id comes from named shared preferences and falls back to an empty string
            // when the preferences or the key are absent.
            val sp = SPHandle.getNamed(context, "sp_miaowa_shareinfo")
            val userId = sp?.getString("key_miaowa_id") ?: ""

            val request = PetGeneralReportRequest().apply {
                this.businessType = 24
                this.userId = userId
            }

            // The request is sent fire-and-forget in GlobalScope, so it is not bound to the
            // activity's lifecycle, and its response is ignored. The surrounding try covers only
            // building the request and launching.
            GlobalScope.launch {
                PetLiveFeedNetClient.service.reportPetGeneral(request).awaitHiResponse()
            }
        } catch (_: Exception) {
        }
    }

    private fun trackClickEvent() {
        try {
            val event = ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_app_liveroom_feedcard_repurchase_popup_cli")
            val modalDetailData = itemData?.modalDetailData
            // status is sent through toString, so a value of any type is reported as text.
            if (modalDetailData != null && modalDetailData.containsKey("status")) {
                modalDetailData["status"]?.let {
                    event.putBusinessInfo("status", it.toString())
                }
            }
            HiUBT.get().report(event)
        } catch (_: Exception) {}
    }

    /**
     * Uses the same status logic as trackClickEvent, but reads from the data it is given rather
     * than from itemData.
     */
    private fun trackExposeEvent(data: BlockChatMessageItemData?) {
        try {
            val event = ExposeEvent("miaowa", "miaowa_homepage", "miaowa_app_liveroom_feedcard_repurchase_popup_show", "miaowa_app_liveroom_feedcard_repurchase_popup_show", 1)
            val modalDetailData = data?.modalDetailData
            if (modalDetailData != null && modalDetailData.containsKey("status")) {
                modalDetailData["status"]?.let {
                    event.putBusinessInfo("status", it.toString())
                }
            }
            HiUBT.get().report(event)
        } catch (_: Exception) {}
    }
}

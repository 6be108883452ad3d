/*
 * Shows a bottom-anchored dialog for buying a feed card and starts the purchase. onCreate launches
 * a network request for the card SKU data; when it succeeds, refreshViewData fills the views from
 * the first purchase item (series card, selectCardType 1) and the optional second item (normal
 * card, selectCardType 2). Click handlers set up in onViewCreated switch the selection, open
 * agreement links and rules, and gate payment on agreement: either the checkbox was ticked, or the
 * user confirms in PetPayProtocolDialog. Payment goes through PetPayUtils.payWithSign, with
 * results reported to listener. A fade animation cycles through the SKU's floating list every four
 * seconds, and most interactions are tracked through PetUbt or HiUBT.
 */
package com.hello.pet.support.card

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.PetWukongCommonAlert
import com.hello.pet.support.net.PetSupportNetClient
import com.hello.pet.support.repo.model.PetCardSkuModel
import com.hello.pet.support.repo.model.PurchaseList
import com.hello.pet.support.repo.request.PetCardSkuRequest
import com.hello.pet.support.scope.PetScope
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.hello.pet.support.utils.PetExpandTouchUtils
import com.hello.pet.support.utils.PetPayUtils
import com.cytavel.ads.ext.Toasts
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.click
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import kotlinx.coroutines.launch

/**
 * hashMap supplies the "source" and "platform" values read in init; the pay flow also writes
 * "skutype" into this same map and passes it to the protocol dialog. listener receives payment
 * results and ON_TOUCH_DISMISS_CODE.
 */
class PetPayCardDialog(
    var hashMap: HashMap<String, String?>? = null,
    var listener: OnDialogListener? = null
) : DialogFragment(),
    View.OnClickListener {

    /**
     * Assigned by setOnDialogListener, which init calls with the constructor's listener; the
     * callbacks in this class call listener directly.
     */
    var mListener: OnDialogListener? = null
    private var buyCardStatus: String? = null
    /**
     * The whole SKU response; it stays null until fetchSkuInfo succeeds, so links, tracking extras
     * and the floating animation all fall back to empty values or do nothing before then.
     */
    private var cardSkuModel: PetCardSkuModel? = null
    /**
     * First entry of purchaseList; it is used for pricing and payment whenever selectCardType is
     * 1.
     */
    private var seriesCardModel: PurchaseList? = null
    /**
     * Second entry of purchaseList; it is only set when the list holds more than one item and is
     * otherwise still null when chosen.
     */
    private var normalCardModel: PurchaseList? = null
    private var mRootView: View? = null
    /**
     * Set on the first touch-dismiss and never reset, so the slide-down and the dismiss callback
     * run at most once.
     */
    private var runDismissAnim = false
    private var tvOriginPrice: TextView? = null
    private var tvSeriesOriginPrice: TextView? = null
    /**
     * Whether the user has accepted the agreement; the checkbox toggles it, and confirming the
     * protocol dialog sets it to true. The pay button only skips the protocol dialog when it is
     * true.
     */
    private var isCheckProtocol = false
    /**
     * 1 selects seriesCardModel; any other value, null included, selects normalCardModel, as the
     * `selectCardType == null || selectCardType != 1` tests below show.
     */
    private var selectCardType: Int? = 1
    private var systemValue:String? = ""
    private var sourcePage:String? = ""

    init {
        setOnDialogListener(listener)
        // Null when no map or no "source" key was given; readers pass it through orEmpty() before
        // tracking.
        sourcePage = hashMap?.get("source")
        // Falls back to "Android" when the map is missing or holds no "platform" value.
        systemValue = hashMap?.get("platform")?:"Android"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, so it has to run here and not
        // in onCreateDialog or later.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragFullScreen)
        Logger.debugWithTag("连续包月", "调用接口获取sku数据")
        // The request starts before the view is inflated. Its result is only drawn if the view
        // exists by the time it arrives, because refreshViewData returns early while mRootView is
        // null.
        fetchSkuInfo()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.pet_feed_month_card_layout, container, false)
        // Plays the entry slide that slideDown reverses on touch-dismiss.
        mRootView?.apply { PetDialogAnimationUtil.slideToUp(this) }
        return mRootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reports leaving the page together with the same platform, source and extra_info keys
        // that fetchSkuInfo sends on page entry.
        val petPageOutEvent =
            PetPageOutEvent("miaowa_app_homepage_feedcard_detail")
        val hashMap = HashMap<String, String>()
        hashMap["platform"] = systemValue.orEmpty()
        hashMap["source"] = sourcePage.orEmpty()
        hashMap["extra_info"] = cardSkuModel?.extraInfo.orEmpty()
        PetUbt.trackPageOutHash(petPageOutEvent, hashMap)
    }

    /**
     * Shared by both agreement links, so a tap on either one logs the same agreement click event.
     */
    private fun clickProtocolUbt(){
        val petPageOutEvent =
            PetClickEvent("miaowa_app_homepage_feedcard_detail_agreement_cli","miaowa_app_homepage_feedcard_detail")
        val hashMap = HashMap<String, String>()
        hashMap["extra_info"] = cardSkuModel?.extraInfo.orEmpty()
        PetUbt.trackClickHash(petPageOutEvent, hashMap)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvOriginPrice = mRootView?.findViewById(R.id.tv_normal_origin_price)
        tvSeriesOriginPrice = mRootView?.findViewById(R.id.tv_series_origin_price)
        tvSeriesOriginPrice?.paint?.isAntiAlias = true
        // Assigning flags replaces the whole flag set with strike-through only, which is why
        // anti-aliasing is turned back on by the next line.
        tvOriginPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        tvOriginPrice?.paint?.isAntiAlias = true //抗锯齿
        tvSeriesOriginPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        mRootView?.apply {
             requireView().findViewById<TextView>(R.id.bt_origin_price)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
             requireView().findViewById<TextView>(R.id.bt_origin_price)?.paint?.isAntiAlias = true //抗锯齿
            // Widens the hit area of the small auto-pay info icon by 30 so that it is easier to
            // tap.
            PetExpandTouchUtils.expandTouchArea(requireView().findViewById(R.id.iv_desc_auto_pay),30)
            requireView().findViewById<TextView>(R.id.tv_user_service_protocol)?.clickWithTrigger {
                //服务协议
                clickProtocolUbt()
                // Before the SKU has loaded, or when the link is blank, the tap is tracked but no
                // page opens.
                val link: String =cardSkuModel?.userAgreementLink ?:""
                if (!TextUtils.isEmpty(link)) {
                    WebStarter.from(context).url(link).start()
                }
            }

            requireView().findViewById<LinearLayout>(R.id.tv_buycard_tips_group)?.clickWithTrigger {
                //退款规则
                val linkEvent = ExposeEvent(
                    "miaowa",
                    "miaowa_app_homepage_feedcard_detail",
                    "miaowa_app_feedcard_purchase_refund_cli",
                    "miaowa_app_feedcard_purchase_refund_cli",
                    1
                )
                // The refund-rule tap is tracked even when no rule URL exists; the popup below
                // appears only when returnCardRuleUrl is non-empty.
                HiUBT.getInstance().track(linkEvent)
                cardSkuModel?.let {
                    if (isNotNullOrEmpty(it.returnCardRuleUrl)) {
                        val wukongCommonAlert = PetWukongCommonAlert(
                            activity,
                            HashMap<String, Any>(),
                            it.returnCardRuleUrl,
                            Gravity.CENTER
                        )
                        wukongCommonAlert.show()
                    }
                }
            }

            requireView().findViewById<TextView>(R.id.tv_user_recharge_protocol)?.clickWithTrigger {
                //自动续费协议
                clickProtocolUbt()
                val link: String = cardSkuModel?.autoPayLink ?: ""
                if (!TextUtils.isEmpty(link)) {
                    WebStarter.from(context).url(link).start()
                }
            }


            // Selecting the series card: the click is tracked with skutype defaulting to 1 while
            // the model is still null, the two card backgrounds are swapped, and the price area is
            // rewritten from seriesCardModel.
            requireView().findViewById<LinearLayout>(R.id.ll_sku_series_layout)?.click {
                //连续包月
                val petClickEvent =
                    PetClickEvent("miaowa_app_homepage_feedcard_detail_cli","miaowa_app_homepage_feedcard_detail")
                val hashMap = HashMap<String, String>()
                hashMap["source"] = sourcePage.orEmpty()
                hashMap["platform"] = systemValue.orEmpty()
                hashMap["skutype"] = "${seriesCardModel?.type ?: 1}"
                hashMap["extra_info"] = cardSkuModel?.extraInfo.orEmpty()
                PetUbt.trackClickHash(petClickEvent, hashMap)
                requireView().findViewById<LinearLayout>(R.id.ll_sku_series_layout)?.setBackgroundResource(R.drawable.pet_card_select_sku)
                requireView().findViewById<LinearLayout>(R.id.ll_sku_single_month)?.setBackgroundResource(R.drawable.pet_unselect_sku_bg)
                // The selection tag and the auto-pay description appear only for type 1; the icon
                // click is registered again on every selection so that a no-op handler set
                // elsewhere is overwritten.
                if (seriesCardModel?.type == 1) {
                    requireView().findViewById<TextView>(R.id.tv_80_select_tag)?.visible()
                    if (!TextUtils.isEmpty(seriesCardModel?.desc)) {
                        requireView().findViewById<TextView>(R.id.tv_current_select_desc)?.text = seriesCardModel?.desc?:""
                        requireView().findViewById<TextView>(R.id.tv_current_select_desc)?.visible()
                        requireView().findViewById<ImageView>(R.id.iv_desc_auto_pay)?.visible()
                        requireView().findViewById<ImageView>(R.id.iv_desc_auto_pay)?.clickWithTrigger {
                            showAutoPayHintDialog(context)
                        }

                    } else {

                        requireView().findViewById<TextView>(R.id.tv_current_select_desc)?.invisible()
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tv_80_select_tag)?.invisible()
                }
                // Later reads in the checkbox, pay button and payWithCardType all resolve to
                // seriesCardModel because of this value.
                selectCardType = 1
                requireView().findViewById<TextView>(R.id.tv_real_price)?.text = seriesCardModel?.salePrice?:""
                // With originPrice null the parentheses surround an empty string instead of a
                // number.
                requireView().findViewById<TextView>(R.id.bt_origin_price)?.text = "(原价${seriesCardModel?.originPrice?:""}元)"
                // Only the series card shows the auto-renew agreement link and the extra label;
                // the single-month handler hides both again with gone().
                requireView().findViewById<TextView>(R.id.tv_user_recharge_protocol)?.visible()
                requireView().findViewById<TextView>(R.id.tv_ji_word)?.visible()
            }


            // Sets up the info icon at creation time, before any selection; refreshViewData later
            // hides the icon and gives it an empty handler when the first item has no description
            // or is not type 1.
            mRootView?.apply {
                PetExpandTouchUtils.expandTouchArea(requireView().findViewById(R.id.iv_desc_auto_pay),30)
                requireView().findViewById<ImageView>(R.id.iv_desc_auto_pay)?.clickWithTrigger {
                    showAutoPayHintDialog(context)
                }
            }

            // Selecting the single-month card mirrors the series handler, but tracking defaults
            // skutype to 2. It hides the description and info icon, hides the auto-renew link, and
            // sets selectCardType to 2.
            requireView().findViewById<LinearLayout>(R.id.ll_sku_single_month)?.click{
                //一次包月
                val petClickEvent =
                    PetClickEvent("miaowa_app_homepage_feedcard_detail_cli","miaowa_app_homepage_feedcard_detail")
                val hashMap = HashMap<String, String>()
                hashMap["source"] = sourcePage.orEmpty()
                hashMap["platform"] = systemValue.orEmpty()
                hashMap["skutype"] = "${normalCardModel?.type?:2}"
                hashMap["extra_info"] = cardSkuModel?.extraInfo.orEmpty()
                PetUbt.trackClickHash(petClickEvent, hashMap)
                requireView().findViewById<LinearLayout>(R.id.ll_sku_single_month)?.setBackgroundResource(R.drawable.pet_card_select_sku)
                requireView().findViewById<LinearLayout>(R.id.ll_sku_series_layout)?.setBackgroundResource(R.drawable.pet_unselect_sku_bg)
                if (!TextUtils.isEmpty(normalCardModel?.desc)) {
                    requireView().findViewById<TextView>(R.id.tv_current_select_desc)?.apply {
                        text = normalCardModel?.desc
                    }
                    
                }
                requireView().findViewById<TextView>(R.id.tv_current_select_desc)?.invisible()
                requireView().findViewById<ImageView>(R.id.iv_desc_auto_pay)?.gone()

                // An empty handler replaces the auto-pay hint action while this card is selected.
                requireView().findViewById<ImageView>(R.id.iv_desc_auto_pay)?.clickWithTrigger {

                }
                selectCardType = 2
                requireView().findViewById<TextView>(R.id.tv_real_price)?.text = normalCardModel?.salePrice?:""
                requireView().findViewById<TextView>(R.id.bt_origin_price)?.text = "(原价${normalCardModel?.originPrice?:""}元)"
                requireView().findViewById<TextView>(R.id.tv_user_recharge_protocol)?.gone()
                requireView().findViewById<TextView>(R.id.tv_ji_word)?.gone()
            }

            PetExpandTouchUtils.expandTouchArea(requireView().findViewById(R.id.iv_check_protocol),30)
            requireView().findViewById<ImageView>(R.id.iv_check_protocol)?.click{
                //自动续费勾选
                val petClickEvent =
                    PetClickEvent("miaowa_app_homepage_feedcard_detail_agreement_confirm_cli","miaowa_app_homepage_feedcard_detail")
                val hashMap = HashMap<String, String>()
                hashMap["extra_info"] = cardSkuModel?.extraInfo.orEmpty()
                // For example, with selectCardType 2 and normalCardModel still null, the value
                // logged is "", while with selectCardType 1 and series type 1 it is "1".
                hashMap["skutype"] = "${if (selectCardType == null || selectCardType != 1) normalCardModel?.type ?:"" else seriesCardModel?.type ?:""}"
                PetUbt.trackClickHash(petClickEvent, hashMap)
                // Toggles the flag and the checkbox image together so that the image always shows
                // the state the pay button reads.
                if (!isCheckProtocol) {
                    requireView().findViewById<ImageView>(R.id.iv_check_protocol)?.setBackgroundResource(R.drawable.app_month_card_checked_protocol_bg)
                    isCheckProtocol = true
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_check_protocol)?.setBackgroundResource(R.drawable.app_month_card_check_protocol_bg)
                    isCheckProtocol = false
                }
            }

            // The pay button resolves the selected model once and reuses it for the click event,
            // the popup exposure and the protocol dialog, so all three report the same skutype.
            requireView().findViewById<LinearLayout>(R.id.tv_pay)?.clickWithTrigger {
                //立即支付
                val petClickEvent =
                    PetClickEvent("miaowa_app_homepage_feedcard_detail_purchase_cli","miaowa_app_homepage_feedcard_detail")
                val hashMap = HashMap<String, String>()
                hashMap["source"] = sourcePage.orEmpty()
                hashMap["platform"] = systemValue.orEmpty()
                val seriesOrNormalModel =
                    if (selectCardType == null || selectCardType != 1) normalCardModel else seriesCardModel
                hashMap["skutype"] = "${seriesOrNormalModel?.type ?:""}"
                hashMap["extra_info"] = cardSkuModel?.extraInfo.orEmpty()
                PetUbt.trackClickHash(petClickEvent, hashMap)
                if (!isCheckProtocol) {
                    val petPageOutEvent =
                        PetExposeEvent("miaowa_app_homepage_feedcard_detail","miaowa_app_homepage_feedcard_detail_agreement_popup_show")
                    val petHashMap = HashMap<String, String>()
                    petHashMap["extra_info"] = cardSkuModel?.extraInfo.orEmpty()
                    petHashMap["skutype"] = "${seriesOrNormalModel?.type ?:""}"
                    PetUbt.trackExposeHash(petPageOutEvent, petHashMap)
                    // Writes into the map passed to the constructor; if that map was null, nothing
                    // is written and the protocol dialog receives null.
                    this@PetPayCardDialog.hashMap?.set("skutype", seriesOrNormalModel?.type?.toString())
                    val payCardDialog = PetPayProtocolDialog(
                        cardSkuModel, seriesOrNormalModel?.type, this@PetPayCardDialog.hashMap
                    ) { resultCode ->
                        if (resultCode) {
                            payWithCardType()
                            isCheckProtocol = true
                            mRootView?.findViewById<ImageView>(R.id.iv_check_protocol)
                                ?.setBackgroundResource(R.drawable.app_month_card_checked_protocol_bg)

                        }
                    }
                    payCardDialog.show(activity?.supportFragmentManager!!, "protocol")
                } else {
                    // The agreement is already accepted, so payment starts without any popup.
                    payWithCardType()

                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The layout is set on every resume: the window spans the full width and wraps its content
        // height.
        dialog?.apply { window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
        // onPause ends the animator set, so coming back from the background starts the floating
        // rotation again here.
        if (animSet?.isRunning != true) {
            runAnim()
        }
    }


    override fun show(manager: FragmentManager, tag: String?) {
        // FragmentManager throws when a transaction is committed after its state has been saved,
        // so showing is silently skipped in that case and when the manager is destroyed.
        if (!manager.isStateSaved && !manager.isDestroyed) {
            super.show(manager, tag)
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        if (!manager.isStateSaved && !manager.isDestroyed) {
            super.showNow(manager, tag)
        }
    }


    /**
     * 按所选卡类型发起支付
     */
     fun payWithCardType() {
        // Uses the same selection rule as the pay button, so the charge matches what the user saw;
        // if the chosen model is null, price, key and type are all passed as null.
        val petCardSkuModel =
            if (selectCardType == null || selectCardType != 1) normalCardModel else seriesCardModel
        val petPayKey = petCardSkuModel?.payKey
        val petPrice = petCardSkuModel?.salePrice
        val skuType = petCardSkuModel?.type
        PetPayUtils.payWithSign(
            activity,
            PetPayUtils.PayParams().apply {
                this.price = petPrice
                this.payKey = petPayKey
                this.type = skuType?.toString()
                // The action origin is fixed for this page, while activityParam carries the
                // caller's source value.
                this.actionOrigin =  "miaowa_app_feedcard_detail"
                this.activityParam = sourcePage
            },
            callBack = { status, msg ->
                if (status == 0) {
                    //支付成功
                    listener?.onResultCallback(status, msg)
                    dismissAllowingStateLoss()
                    Toasts.toast(this@PetPayCardDialog, msg ?: "支付成功")
                } else {
                    //支付失败
                    listener?.onResultCallback(status, msg)
                    Toasts.toast(this@PetPayCardDialog, msg ?: "支付失败")
                    Logger.debugWithTag("连续包月", "错误信息:${status}---$msg")
                }
            }
        )
    }



    //自动续费规则描述
    fun showAutoPayHintDialog(context: Context?) {
        // With no context, neither the dialog nor the exposure event is produced.
        if (context == null) return
        val autoDialogHelper = HMUIDialogHelperV2.Builder01(context)
        autoDialogHelper.setTitle("自动续费声明")
        autoDialogHelper.setMessage(
            "1. 会员到期前一天自动续费\n" +
                    "2. 扣费前短信通知，扣费过程公开透明\n" +
                    "3. 开通后可随时关闭，关闭后不影响当期\n" +
                    "    权益使用"
        )
        val createButton = IDialogContentProvider.ButtonParams()
        createButton.setText("知道了")
        createButton.setType(0)
        createButton.apply {
            this.setBackgroundRes(R.drawable.pet_card_pay_hint_bt_hint)
            this.setTextSize(18f)
            this.setBold(true)
            this.setHeight(48)
            this.setClickable(true)
            this.setTextColorRes(R.color.color_0c0d0f)
            // The single button closes only this hint dialog; the card dialog underneath stays
            // open.
            this.setClickListener { d -> HMUIDialogHelper.dismissDialog(d) }
        }
        autoDialogHelper.setCancelable(true)
        autoDialogHelper.addButton(createButton)
        val createDialog = autoDialogHelper.build()
        createDialog.setCancelable(true)
        createDialog.setCanceledOnTouchOutside(true)

        val petClickEvent =
            PetExposeEvent("miaowa_app_homepage_feedcard_detail","miaowa_app_homepage_feedcard_detail_info_popup_show")
        val hashMap = HashMap<String, String>()
        hashMap["extra_info"] = cardSkuModel?.extraInfo.orEmpty()
        // The exposure is tracked just before show(), so it is counted once for each time the hint
        // opens.
        PetUbt.trackExposeHash(petClickEvent, hashMap)
        createDialog.show()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must come before any content is set, so it is applied to the newly
        // created dialog before it is returned.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // No window or attributes yet means no layout changes; the method simply returns.
        val window = dialog?.window ?: return

        val wlp = window.attributes ?: return

        // Anchors the sheet to the bottom with the full screen width and no margin, which matches
        // the slide-up entry.
        wlp.gravity = Gravity.BOTTOM
        wlp.width = DeviceUtil.getScreenWidth(activity)
        wlp.horizontalMargin = 0F

        window.attributes = wlp

        val decorView = window.decorView
        // Removing the decor padding and background lets the layout's own background reach the
        // screen edges.
        decorView.setPadding(0, 0, 0, 0)
        decorView.background = ColorDrawable(Color.TRANSPARENT)
        // The decor view only gets touches that no child consumes. The first ACTION_UP slides the
        // sheet down and reports ON_TOUCH_DISMISS_CODE at once, before the animation ends and
        // dismisses.
        decorView.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (!runDismissAnim) {
                    runDismissAnim = true
                    slideDown()
                    listener?.onResultCallback(ON_TOUCH_DISMISS_CODE, "dismiss dialog")
                }
            }
            // Returning true consumes every such touch, including DOWN and MOVE, so none of them
            // reach further handlers.
            true
        }
    }

    override fun onPause() {
        super.onPause()
        // Ends the running fade. A runnable still pending checks rootView.isShown before it
        // advances, and onResume restarts the rotation.
        animSet?.end()
    }

    override fun onClick(view: View) {
    }

    /**
     * super is not called, so nothing is written to outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存状态
    }

    /**
     * Dismisses only after the slide-down animation ends; with no root view, nothing happens,
     * including the dismiss.
     */
    private fun slideDown() {
        mRootView?.let {
            PetDialogAnimationUtil.slideToDown(
                it, object : PetDialogAnimationUtil.AnimationEndListener {
                    override fun onEnd() {
                        dismissAllowingStateLoss()
                    }
                }
            )
        }
    }

    fun setOnDialogListener(dialogListener: OnDialogListener?) {
        mListener = dialogListener
    }

    /**
     * The coroutine runs in PetScope rather than the fragment's lifecycle. On success the model is
     * stored and the UI work is posted to the activity's main thread; when activity is null, the
     * data is kept but nothing is drawn or tracked. A failed response dismisses the dialog.
     */
    private fun fetchSkuInfo() {
        val petScope = PetScope()
        petScope.launch {
            val currentTimeMillis = System.currentTimeMillis()
            val request = PetSupportNetClient.getPetSupportService().queryCardSku(PetCardSkuRequest()).awaitHiResponse()
            if (request.isSuccess) {
                cardSkuModel = request.data
                activity?.runOnUiThread {
                    // Logs how long the request took, measured from just before the call until the
                    // UI callback runs.
                    Logger.debugWithTag("连续包月", "调用接口获取sku数据refreshViewData--耗时：${System.currentTimeMillis() - currentTimeMillis}")
                    refreshViewData()
                    val petPageEvent =
                        PetPageEvent("miaowa_app_homepage_feedcard_detail")
                    val hashMap = HashMap<String, String>()
                    hashMap["platform"] = systemValue.orEmpty()
                    hashMap["source"] = sourcePage.orEmpty()
                    hashMap["extra_info"] = cardSkuModel?.extraInfo.orEmpty()
                    // The page-view event is sent only after a successful load, so its extra_info
                    // comes from the fresh model.
                    PetUbt.trackPageHash(petPageEvent, hashMap)
                }
            } else {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * 刷新页面数据
     */
    private fun refreshViewData() {
        // Nothing is drawn while the model, the context or the inflated view is missing.
        if (cardSkuModel == null || context == null || mRootView == null) {
            return
        }
        cardSkuModel?.let {
            val bgUrl = it.bannerLink
            if (!TextUtils.isEmpty(bgUrl)) {
                Glide.with(mRootView!!.context).load(bgUrl).into(requireView().findViewById<ImageView>(R.id.iv_month_card_top_bg))
            }
            val buyCardTipsUrl = it.buyCardTipsUrl
            if (isNotNullOrEmpty(buyCardTipsUrl)) {
                Glide.with(mRootView!!.context).load(buyCardTipsUrl).into(requireView().findViewById<ImageView>(R.id.tv_buycard_tips_info))
            }
            val purchaseList: List<PurchaseList?>? = it.purchaseList
            // return@let only leaves the let block. With an empty list, the code after it still
            // runs, so selection resets to 1, the prices show empty text and the animation starts.
            if (purchaseList == null || purchaseList.isEmpty()) {
                return@let
            }
            val purchase = purchaseList[0]
            seriesCardModel = purchase
            requireView().findViewById<TextView>(R.id.tv_card_sku_type)?.text = purchase?.title ?: "连续包月"
            // A null salePrice shows "0" here, while the shared price line below shows an empty
            // string.
            requireView().findViewById<TextView>(R.id.tv_series_sale_price)?.text = (purchase?.salePrice ?: 0).toString()
            if (seriesCardModel?.type == 1) {
                requireView().findViewById<TextView>(R.id.tv_80_select_tag)?.text = purchase?.tips ?: "80%用户选择"
                requireView().findViewById<TextView>(R.id.tv_80_select_tag)?.visible()
            } else {
                requireView().findViewById<TextView>(R.id.tv_80_select_tag)?.invisible()
            }
            requireView().findViewById<TextView>(R.id.tv_series_origin_price)?.text = "￥${purchase?.originPrice ?: "0"}"
            requireView().findViewById<TextView>(R.id.tv_series_label)?.text = purchase?.label ?: "折合0.00元/次"

            // The description shows only for a type-1 first item with text; otherwise the
            // description is hidden and the info icon is removed and given an empty handler.
            if (!TextUtils.isEmpty(purchase?.desc) && seriesCardModel?.type == 1) {
                requireView().findViewById<TextView>(R.id.tv_current_select_desc)?.text = purchase?.desc?:""
                requireView().findViewById<TextView>(R.id.tv_current_select_desc)?.visible()
            } else {
                requireView().findViewById<TextView>(R.id.tv_current_select_desc)?.invisible()
                requireView().findViewById<ImageView>(R.id.iv_desc_auto_pay)?.gone()
                requireView().findViewById<ImageView>(R.id.iv_desc_auto_pay)?.clickWithTrigger {

                }

            }

            // The normal card fills only from the second item; any items after the second are not
            // shown.
            if (purchaseList.size > 1) {
                // 存在第二个购买项，展示普通月卡
                val purchaseNormal = purchaseList[1]
                normalCardModel = purchaseNormal

                requireView().findViewById<TextView>(R.id.tv_normal_sku_type)?.text = purchaseNormal?.title ?: "普通月卡"
                requireView().findViewById<TextView>(R.id.tv_normal_sale_price)?.text = (purchaseNormal?.salePrice ?: 0).toString()
                requireView().findViewById<TextView>(R.id.tv_normal_origin_price)?.text = "￥${purchaseNormal?.originPrice ?: "0"}"
                requireView().findViewById<TextView>(R.id.tv_normal_label)?.text = purchaseNormal?.label ?: "折合0.00元/次"
                if (TextUtils.isEmpty(purchaseNormal?.tips)) {
                    requireView().findViewById<TextView>(R.id.tv_normal_tips)?.invisible()
                } else {
                    requireView().findViewById<TextView>(R.id.tv_normal_tips)?.visible()
                    // The fallback text is never used, because this branch runs only when tips is
                    // non-empty.
                    requireView().findViewById<TextView>(R.id.tv_normal_tips)?.text = purchaseNormal?.tips ?: "20%用户选择"
                }
            } else {
                // 不存在第二个购买项，隐藏普通月卡
                requireView().findViewById<LinearLayout>(R.id.ll_sku_single_month)?.invisible()

                requireView().findViewById<LinearLayout>(R.id.ll_sku_single_month)?.clickWithTrigger {

                }
            }
        }

        // Every refresh resets the selection to the series card, whatever the user picked earlier.
        selectCardType = 1
        requireView().findViewById<TextView>(R.id.tv_real_price)?.text = seriesCardModel?.salePrice?:""
        requireView().findViewById<TextView>(R.id.bt_origin_price)?.text = "(原价${seriesCardModel?.originPrice?:""}元)"

        // Status 2 selects the renewal wording, and any other status, null included, selects the
        // open wording.
        requireView().findViewById<TextView>(R.id.tv_series_or_normal)?.text =
            if (cardSkuModel?.status == 2) "元立即续费" else "元立即开通"
        // With maxCoin at 0 or null, the text view keeps whatever its layout provides.
        val maxCoin = cardSkuModel?.maxCoin ?: 0
        if (maxCoin > 0) {
            requireView().findViewById<TextView>(R.id.tv_charge_coin)?.text =
                "猫猫饭卡生效期间，每次充值都可以获得额外的爱心币，最高可获${cardSkuModel?.maxCoin ?: 0}爱心币"
        }
        // Starts the floating rotation once the data, and with it floatingList, is present.
        runAnim()
    }

    /**
     * Codes seen by this interface are the payment status (0 for success) or ON_TOUCH_DISMISS_CODE
     * for a touch-dismiss.
     */
    interface OnDialogListener {
        fun onResultCallback(code: Int?, message: String?)

    }

    /**
     * animSet is the current fade sequence, indexAnim the position in floatingList, and
     * runnableAnim the pending step to the next entry.
     */
    private var animSet: AnimatorSet? = null
    private var indexAnim = 0

    private var runnableAnim: Runnable? = null

    override fun dismiss() {
        // The animation is ended and the pending rotation step removed before dismissing, so no
        // callback runs against a dismissed dialog.
        animSet?.end()
        runnableAnim?.apply {
            mRootView?.removeCallbacks(this)
        }
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        animSet?.end()
        runnableAnim?.apply {
            mRootView?.removeCallbacks(this)
        }
        // A null fragmentManager means the fragment is not attached; super would throw then, so
        // the call is skipped.
        if (fragmentManager != null) {
            super.dismissAllowingStateLoss()
        }
    }

    /**
     * Shows entry indexAnim, then fades in for 1000 ms, holds at alpha 1 for 2000 ms and fades out
     * for 1000 ms, which is 4000 ms in total and matches the postDelayed below.
     */
    private fun runAnim() {
        if (context == null) {
            return
        }
        val rootView = mRootView ?: return

        // With no floating entries, no animation or rotation is ever scheduled.
        if (cardSkuModel?.floatingList.isNullOrEmpty()) {
            return
        }

        cardSkuModel?.floatingList?.get(indexAnim).let {
            if (!TextUtils.isEmpty(it?.avatar)) {
                Glide.with(rootView.context).load(it?.avatar).into(requireView().findViewById<ImageView>(R.id.iv_head_view))
            }

            if (!TextUtils.isEmpty(it?.nickname)) {
                requireView().findViewById<TextView>(R.id.tv_name)?.text = it?.nickname?:""
            }

            if (!TextUtils.isEmpty(it?.desc)) {
                requireView().findViewById<TextView>(R.id.tv_desc)?.text = it?.desc?:""
            }

            if(requireView().findViewById<LinearLayout>(R.id.ll_anim_layout) !=null){
                // Ends the previous sequence before a new one is built, so two animators never
                // drive the same view's alpha.
                animSet?.end()
                val animator2 = ObjectAnimator.ofFloat(requireView().findViewById<LinearLayout>(R.id.ll_anim_layout), "alpha", 0f, 1f).setDuration(1000)
                val animator = ObjectAnimator.ofFloat(requireView().findViewById<LinearLayout>(R.id.ll_anim_layout), "alpha", 1f, 1f).setDuration(2000)

                val animator3 = ObjectAnimator.ofFloat(requireView().findViewById<LinearLayout>(R.id.ll_anim_layout), "alpha", 1f, 0f).setDuration(1000)
                animSet = AnimatorSet().apply { playSequentially(animator2, animator, animator3) }
                animSet?.start()
                // Removes any earlier pending step, so at most one rotation runnable is queued at
                // a time.
                runnableAnim?.apply {
                    mRootView?.removeCallbacks(this)
                }
                // 轮播下一条浮动信息
                runnableAnim = Runnable {
                    // Advances only while the root view is shown; otherwise the chain stops until
                    // onResume calls runAnim again.
                    if (rootView.isShown) {
                        val listSize = cardSkuModel?.floatingList?.size ?: 0
                        // Wraps around: with 3 entries and indexAnim 2, 3 > 3 is false, so the
                        // index goes back to 0.
                        indexAnim = if (listSize > indexAnim + 1) {
                            indexAnim + 1
                        } else {
                            0
                        }
                        runAnim()
                    }
                }
                mRootView?.postDelayed(runnableAnim!!, 1000 * 4)
            }
        }
    }

    companion object {
        /**
         * Sent through listener when a touch on the dialog's decor view starts the slide-down
         * dismiss.
         */
        const val ON_TOUCH_DISMISS_CODE = -444
    }
}

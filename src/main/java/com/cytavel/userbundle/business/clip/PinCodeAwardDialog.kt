/*
 * Shows a prize award dialog for a pin-code match. The match result passed in through arguments is
 * used to request an award from the network, and the dialog is shown only after a successful
 * response. Control runs from getDialogData to getCoupon on the IO dispatcher, then to showView on
 * the main thread. The view is built and tracked from prizeAwardEntity, so that field must be set
 * before show is called. Every failed path reports through callback.onFail instead of showing the
 * dialog.
 */
package com.cytavel.userbundle.business.clip

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.R
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.loadImage
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.userbundle.business.account.model.api.HomepagePrizeAwardRequest
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.business.clip.model.PrizeAwardEntity
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.PinCodeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PinCodeAwardDialog : BasePinCodeDialog() {
    /**
     * 福利信息
     */
    internal var prizeAwardEntity: PrizeAwardEntity? = null

    /**
     * 协程任务
     */
    private var taskJob: Job? = null

    /**
     * 匹配结果
     */
    private var entity:MatchEntity?=null

    companion object {
        /**
         * Stores the match result in arguments under the key "entity", which both getDialogData
         * and initView read back.
         */
        fun newInstance(entity: MatchEntity): PinCodeAwardDialog {
            with(PinCodeAwardDialog()) {
                arguments = Bundle().apply {
                    putParcelable("entity", entity)
                }
                return this
            }

        }
    }



    override fun getContentViewId(): Int = R.layout.pin_code_dialog_award


    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        entity=arguments?.getParcelable("entity")
        setView(rootView)
        // Exposure is tracked when the view is built, and it is sent only if award data is
        // present.
        trackModuleExpose()
    }

    override fun getDialogData(context: AppCompatActivity) {
        //请求网络
        getCoupon(arguments?.getParcelable("entity"), context)
    }

    override fun setupDialogConfig(dialog: Dialog?) {
        //设置宽度
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        // Forces the width to the screen width in pixels while the height keeps its current value;
        // zero decor padding and a transparent background let the layout fill the window edge to
        // edge.
        dialog?.window?.let { it.setLayout(dm.widthPixels, it.attributes.height) }
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog?.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
        }
        dialog?.window?.setBackgroundDrawableResource(R.color.color_transparent);
    }


    /**
     * 获取福利
     */
    private fun getCoupon(matchEntity: MatchEntity?, context: AppCompatActivity) {
        val localCityInfo = HelloRouter.getService(ILocalCityInfoService::class.java)
            ?.getLocalCityInfo(context)
        // A new CoroutineSupport is created for each request and assigned to the inherited
        // coroutine field.
        coroutine = CoroutineSupport()
        taskJob = coroutine?.launch(Dispatchers.IO) {
            try {
                val response = UserNetClient.getService(UserAccountService::class.java)
                    .getHomepagePrizeAward(
                        HomepagePrizeAwardRequest(
                            DBAccessor.getInstance().getUserDBAccessor().getToken(),
                            activityCode = matchEntity?.activityCode,
                            cityCode = localCityInfo?.cityCode ?: "",
                            adCode = localCityInfo?.adCode ?: "",
                            channelCode = matchEntity?.channelCode
                        )
                    )

                val bean = response.awaitHiResponse()

                // Results switch to the main thread because showView works with fragments and
                // views.
                withContext(Dispatchers.Main) {
                    if (bean.isSuccess) {
                        prizeAwardEntity = bean.data
                        showView(context)

                    } else {
                        callback?.onFail("没有数据")
                    }
                }
            } catch (e: Exception) {
                // NonCancellable lets the failure callback still reach the main thread when the
                // caught exception is a cancellation; a plain withContext would throw again there.
                withContext(NonCancellable + Dispatchers.Main) {
                    callback?.onFail("没有数据")
                }
            }
        }
    }


    internal fun showView(context: AppCompatActivity) {
        // A successful response whose data is null is treated the same as a response with no data.
        if (prizeAwardEntity==null) {
            callback?.onFail("没有数据")
            return
        }
        // prizeAwardEntity is already set at this point, so the view setup that follows show can
        // read it.
        show(context.supportFragmentManager, "PinCodeAwardDialog")
        callback?.onShow()
        // The award is marked as shown only after show has been requested and onShow has been
        // called.
        PinCodeUtils.markAwardShown(context)
    }


    fun setView(rootView: View) {
        // With no award data nothing is bound, not even the close button listener.
        prizeAwardEntity?.let {
            rootView.findViewById<ImageView>(R.id.dismissIv).setOnClickListener {
                trackClickClose(entity)
                safeDismiss()
            }
            if ("new"==it.userTag){
            }else{
            }

            // The listener ignores its view argument, so it inside still refers to the award
            // entity.
            rootView.findViewById<ImageView>(R.id.buttonIv).setOnClickListener { _ ->
                onClickBtn(it.targetUrl)
                trackClickEvent(it)
            }
            rootView.findViewById<TextView>(R.id.reduceTag).getPaint().setFakeBoldText(true)
            // A prizeType of 1 uses the coupon background; any other type uses the card
            // background.
            if (it.prizeType != 1) {
                rootView.findViewById<RelativeLayout>(R.id.couponContainer).setBackgroundResource(R.drawable.pin_code_card_bg)
            } else {
                rootView.findViewById<RelativeLayout>(R.id.couponContainer).setBackgroundResource(R.drawable.pin_code_coupon_bg)
            }

            // Exactly one of three displays is chosen. A non-null icon wins over the type checks
            // and shows only the image. Otherwise, prizeType 1 with couponType 2 puts worth into
            // discountTv. Every other case, such as prizeType 2 with no icon, puts worth into
            // reduceTv.
            if (it.icon != null) {
                rootView.findViewById<ImageView>(R.id.couponIv).setVisibility(View.VISIBLE)
                rootView.findViewById<LinearLayout>(R.id.reduceContainer).setVisibility(View.GONE)
                rootView.findViewById<LinearLayout>(R.id.discountContainer).setVisibility(View.GONE)


                rootView.findViewById<ImageView>(R.id.couponIv).setVisibility(View.VISIBLE)
                rootView.findViewById<ImageView>(R.id.couponIv).loadImage(it.icon)
            } else if (it.prizeType == 1 && it.couponType == 2) {

                rootView.findViewById<ImageView>(R.id.couponIv).setVisibility(View.GONE)

                rootView.findViewById<LinearLayout>(R.id.reduceContainer).setVisibility(View.GONE)
                rootView.findViewById<LinearLayout>(R.id.discountContainer).setVisibility(View.VISIBLE)

                rootView.findViewById<ImageView>(R.id.couponIv).setVisibility(View.GONE)

                rootView.findViewById<TextView>(R.id.discountTv).text = it.worth.toString()
            } else {

                rootView.findViewById<ImageView>(R.id.couponIv).setVisibility(View.GONE)
                rootView.findViewById<LinearLayout>(R.id.reduceContainer).setVisibility(View.VISIBLE)
                rootView.findViewById<LinearLayout>(R.id.discountContainer).setVisibility(View.GONE)


                rootView.findViewById<ImageView>(R.id.couponIv).setVisibility(View.GONE)
                rootView.findViewById<TextView>(R.id.reduceTv).text = it.worth.toString();
            }
            // The named parameter keeps it bound to the award entity, which supplies prizeName.
            rootView.findViewById<TextView>(R.id.couponTitleTv).let {couponTitleTv->
                couponTitleTv.text = it.prizeName;
                couponTitleTv.getPaint().setFakeBoldText(true);
            }
            rootView.findViewById<TextView>(R.id.couponContentTv).text = it.comments;
        }
    }

    /**
     * 埋点
     */
    private fun trackClickEvent(prizeAwardEntity: PrizeAwardEntity) {
        //弹框点击事件
        val clickButtonEvent =
            ClickButtonEvent("platform", "app_home_new", "platform_zlc_tc")
        // prizeCode and userTag come from the award; channelCode and command come from the match
        // entity and are null if it is null.
        clickButtonEvent.putBusinessInfo("prizeCode", prizeAwardEntity.prizeCode)
        clickButtonEvent.putBusinessInfo("channelCode", entity?.channelCode)
        clickButtonEvent.putBusinessInfo("command", entity?.command)
        clickButtonEvent.putBusinessInfo("userTag", prizeAwardEntity.userTag)
        HiUBT.getInstance().track(clickButtonEvent)
    }


    /**
     * 埋点
     */
    private fun trackModuleExpose() {
        // No award data means no exposure event is sent.
        prizeAwardEntity?.let {
            //弹框曝光事件
            val exposeEvent = ExposeEvent(
                "platform",
                "app_home_new",
                "platform_zlc_tc",
                "platform_zlc_tc",
                1
            )
            exposeEvent.putBusinessInfo("prizeCode", it.prizeCode)
            exposeEvent.putBusinessInfo("channelCode", entity?.channelCode)
            exposeEvent.putBusinessInfo("command", entity?.command)
            exposeEvent.putBusinessInfo("userTag", it.userTag)
            //无福利 不曝光弹框
            HiUBT.getInstance().track(exposeEvent)

        }
    }

}

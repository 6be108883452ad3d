/*
 * Gathers the live room middle block's helpers: page-show and page-out tracking, a check for
 * whether a logged-in user with no subscriptions should see a hint, a low-power explanation
 * dialog, filling the carousel banner, and fetching user config in the background. The only shared
 * state is lowPowerData, which the first showLowPowerDialog call fills from the "live"
 * config-center entry and later calls reuse. getUserConfig makes its request on an IO coroutine
 * and switches to Main before invoking the callback.
 */
package com.hello.pet.livefeed.fragment.block.presenter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CarouseList
import com.hello.pet.livefeed.fragment.model.PetLowPowerData
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.UserConfigRequest
import com.hello.pet.livefeed.repo.response.GetUserConfigResponse
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.ads.ext.visible
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.pet.config.PetConfigInstance
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.makeramen.roundedimageview.RoundedImageView
import com.bumptech.glideMock.Glide
import com.superluo.textbannerlibrary.PetLiveTextBannerView

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 描述：直播中间模块的Presenter
 */
class PetLiveBlockPresenter {

    /**
     * Stays null until loadLowPowerData first runs; the shown code never sets it back to null.
     */
    private var lowPowerData: PetLowPowerData? = null

    //找到账号登录相关接口
    private val accountService: IAccountService? by lazy {
        // Resolved once on first access and may be null, which is why login checks compare isLogin
        // with == true.
        HelloRouter.getService(IAccountService::class.java)
    }

    fun trackPageShow(catHouseId: String?, extras: HashMap<String, String>? = null) {
        with(PetPageEvent("app_miaowa_mp_live_recom_feed_feedpage")) {
            val map = HashMap<String, String>()
            // If no trace manager exists for the feed source, the trace id is an empty string, so
            // the key is still sent.
            val traceId = PetRecTraceManager.getRecTraceManager(PetRecTraceManager.dslFeedAdsource)?.getTraceId() ?: ""
            map["rec_trace_id"] = traceId
            map["cat_house_id"] = catHouseId ?: ""
            map["opType"] = "1"
            // Extras are added last, so an extras entry named rec_trace_id, cat_house_id or opType
            // replaces the default value above.
            map.putAll(extras ?: HashMap())
            PetUbt.trackPageHash(this, map)
        }
    }

    fun trackPageOut(catHouseId: String?, extras: HashMap<String, String>? = null) {
        with(PetPageOutEvent("app_miaowa_mp_live_recom_feed_feedpage")) {
            val map = HashMap<String, String>()
            val traceId = PetRecTraceManager.getRecTraceManager(PetRecTraceManager.dslFeedAdsource)?.getTraceId() ?: ""
            map["rec_trace_id"] = traceId
            map["cat_house_id"] = catHouseId ?: ""
            map["opType"] = "1"
            map.putAll(extras ?: HashMap())
            // Builds the same map as trackPageShow; only the event class and the PetUbt method
            // differ.
            PetUbt.trackPageOutHash(this, map)
        }
    }

    fun shouldShowUnsubscribeTip(data: BlockRoomData?): Boolean {
        // Returns true only if the user is logged in, firstFlag is false and liteInfo reports
        // userSubsCount of exactly 0. A null data, catHouseDetail or liteInfo returns false.
        // Example: logged in, firstFlag false, userSubsCount 3 returns false.
        return if (accountService?.isLogin == true && !PetConfigInstance.firstFlag) {
            data?.catHouseDetail?.liteInfo?.let {
                data != null && data.catHouseDetail != null && data.catHouseDetail?.liteInfo != null && data.catHouseDetail?.liteInfo?.userSubsCount == 0
            } ?: false
        } else false
    }

    fun showLowPowerDialog(context: Context?) {
        context ?: return
        // Fills or reuses the cached text before the dialog is built; the empty-string fallbacks
        // below cover fields that the config JSON left out.
        loadLowPowerData()
        val builder = HMUIDialogHelperV2.Builder01(context)
        builder.setTitle(lowPowerData?.title ?: "")
        builder.setMessage(lowPowerData?.message ?: "")
        val positiveParams = IDialogContentProvider.ButtonParams()
        positiveParams.setText(lowPowerData?.btnName ?: "")
        positiveParams.setStyle(0)
        positiveParams.setBackgroundResId(R.drawable.pet_batter_mock_live_bt_hint)
        positiveParams.setTextSize(18f)
        positiveParams.setTextBold(true)
        positiveParams.setHeight(50)
        positiveParams.setClickable(true)
        positiveParams.setTextColorResId(R.color.pet_live_batter_hint_dialog_bt_text_color)
        // The only button just dismisses the dialog through the clicked view.
        positiveParams.setOnClickListener {
            closeDialog(it)
        }
        builder.addButton(positiveParams)
        builder.build().apply {
            // A back press or a tap outside the dialog also dismisses it.
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            show()
        }
    }

    private fun closeDialog(it: View) {
        HMUIDialogHelper.dismiss(it)
    }

    private fun loadLowPowerData() {
        // Returning early once data is loaded means the config is read and parsed at most once per
        // presenter.
        if (lowPowerData != null) {
            return
        }
        val liveDetailStr = ConfigCenterManager.getInstance().getConfig("live")
        val lowPowerStrData = liveDetailStr.getString("low_power", "")
        // An empty low_power value skips parsing; if lowPowerData is still null afterwards, the
        // built-in defaults below are used.
        if (!TextUtils.isEmpty(lowPowerStrData)) {
            lowPowerData = JSON.parseObject(lowPowerStrData, PetLowPowerData::class.java)
        }
        if (lowPowerData == null) {
            lowPowerData = PetLowPowerData()
            lowPowerData?.title = "省电模式"
            lowPowerData?.message = "    当猫咪不在时，猫屋将进入省电模式，声音将会被关闭，可能有一定的网络延迟哦。" +
                    " \n    当探测到猫咪进入猫屋或周边环境发生变化时，猫屋将立即退出省电模式。"
            lowPowerData?.btnName = "我知道了"
        }
    }

    fun showCarousel(context: Context?, view: PetLiveTextBannerView?, data: BlockRoomData?, continueAnim: Boolean? = true) {
        context ?: return
        data ?: return
        view ?: return
        // Clearing the flipper first makes repeated calls replace the items instead of appending
        // to them.
        view.fetchViewFlipper()?.removeAllViews()
        view.setTagName(data.catHouseName)
        val realCarousel = mutableListOf<CarouseList>()
        val carouselList = data?.catHouseDetail?.carouselList
        // Items from the room detail go in first, in their original order.
        carouselList?.let { realCarousel.addAll(it) }
        //特殊处理下 type 为 4 的消息，将其内插至第一个位置，其他消息顺序后移
        data?.carouselList?.forEach {
            // Each type-4 item is inserted at index 0, so several type-4 items end up in reverse
            // order ahead of all others; a null type falls to else and is appended. Example:
            // detail [A] and list [B(4), C(2), D(4)] give [D, B, A, C].
            when (it.type?.toInt()) {
                4 -> realCarousel.add(0, it)
                else -> realCarousel.add(it)
            }
        }
        realCarousel.forEach { carousel ->
            val view1 = LayoutInflater.from(context).inflate(R.layout.pet_live_see_distance_item_layout, null, false)
            (view1.findViewById<TextView>(R.id.tv_item_content)).text = "${carousel.text}"
            Glide.with(context).load(carousel.icon)
                    .into(view1.findViewById<RoundedImageView>(R.id.iv_item_icon))
            // Each item view carries its carousel type as its tag.
            view1?.tag = carousel.type
            view.fetchViewFlipper()?.addView(view1)
        }
        view.visible()
        // Animation runs only with at least two items and continueAnim true; a null continueAnim
        // stops it like false does, and a single item stays still.
        if (realCarousel.size > 1 && continueAnim == true) {
            view.startViewAnimator()
        } else {
            view.stopViewAnimator()
        }
    }

    fun getUserConfig(userId: String?, newCatLanding: Int?, callback: (GetUserConfigResponse) -> Unit) {
        // The request runs in a GlobalScope coroutine on the IO dispatcher.
        GlobalScope.launch(Dispatchers.IO) {
            var request = UserConfigRequest()
            request.userId = userId
            request.newCatLanding = newCatLanding
            val response = PetLiveFeedNetClient.service.fetchUserConfig(request).awaitHiResponse()
            // A failed response or a cancelled job ends quietly and the callback is never called,
            // so callers get no failure signal.
            if (!isActive || !response.isSuccess) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                // The callback runs on the main thread, so it may update views.
                callback.invoke(response.data)
            }
        }
    }

}

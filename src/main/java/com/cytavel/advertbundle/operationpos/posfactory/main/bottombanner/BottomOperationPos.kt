/*
 * Loads bottom banner data for the current bikeType inside a coroutine. Groups with posType 4 are
 * bound to the main banner and groups with posType 5 to the sub banner, both on one reused
 * BottomBannerView. Some sub-banner exposure events are held in pendingItems and logged only when
 * expand2 runs. The object registers itself as its own update and expand behavior, so preUpdate
 * reloads the data and expand flushes the held exposures. onDestroy cancels the coroutine scope.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner

import android.content.Context

import com.hello.pet.R
import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.basepos.ExpandBehavior
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.advertbundle.operationpos.basepos.UpdateBehavior
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api.BottomPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomBannerGroup
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomBannerItems
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomPosBean
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.view.BottomBannerView
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.advertbundle.utils.BusinessTypeUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.awaitHiResponse

import kotlinx.coroutines.launch

/**
 * 首页运营位
 */
class BottomOperationPos(var context: Context) : OperationPos(), ExpandBehavior, UpdateBehavior {

    //是否展示首页主banner
    private var hasMainBanner = false

    /**
     * Scope for the load requests; onDestroy cancels it.
     */
    private val coroutine = CoroutineSupport()

    /**
     * Sub-banner items whose exposure waits for expand2. Cleared at the start of each render.
     */
    private val pendingItems = ArrayList<BottomBannerItems>()

    /**
     * After these calls, the base class's preUpdate and expand route to update and expand2 below.
     */
    init {
        setUpdateBehavior(this)

        setExpandBehavior(this)
    }

    /**
     * Each call sends a new request. The data is rendered only when isSuccess is true; otherwise
     * the code and message go to onLoadFailed, and both outcomes are dropped when back is null.
     */
    override fun loadPosInfo(back: LoadCallBack?) {
        coroutine.launch {
            val response =
                AdvertNetClient.getPlatformService(AdRequestService::class.java).loadMainBottomBanner(BottomPosRequest(bikeType)).awaitHiResponse()
            // Any outcome other than isSuccess is reported through onLoadFailed.
            if (response.isSuccess) {
                renderBottomPos(response.data, back)
            } else {
                back?.onLoadFailed(response.code, response.msg)
            }
        }
    }

    override fun onDestroy() {
        coroutine.cancel()
    }

    override fun update(back: LoadCallBack?) {
        loadPosInfo(back)
    }

    /**
     * Slot numbers continue the sub-banner numbering. With a main banner, every sub item was held,
     * so pending index 0 gives slot 1. Without one, only items from index 2 were held, so pending
     * index 0 gives slot 3. The list is not cleared here, so a second call logs the same items
     * again.
     */
    override fun expand2() {
        pendingItems.forEachIndexed { index, item ->
            trackOperationEvent(getPageId(5, (if (hasMainBanner) 1 else 3) + index), item, null)
        }
    }

    /**
     * Resetting hasMainBanner and pendingItems lets a reload start fresh, while the view is
     * created once and reused. hasMainBanner is set during the loop, so a posType 5 group listed
     * before the posType 4 group sees it as false. onLoadSuccess fires even for a null or empty
     * list, in which case view can stay null.
     */
    private fun renderBottomPos(resp: BottomPosBean, back: LoadCallBack?) {
        hasMainBanner = false
        pendingItems.clear()
        resp.indexOperationPos?.let {
            if (it.isNotEmpty()) {
                if (view == null) {
                    view = BottomBannerView(context)
                }
                it.forEach { group ->
                    if (group.posType == 4) {
                        hasMainBanner = true
                        bindMainBanner(view as BottomBannerView, group)
                    }
                    if (group.posType == 5) {
                        bindSubBanner(view as BottomBannerView, group)
                    }
                }
            }
        }
        back?.onLoadSuccess(this)
    }

    /**
     * Every item is logged with slot 0, even when it has no picture URL and is left out of the
     * image list.
     */
    private fun bindMainBanner(view: BottomBannerView, group: BottomBannerGroup) {
        val list = ArrayList<String>()
        group.advertItems?.forEach {
            it.posPicUrl?.let { url ->
                list.add(url)
            }
            //主运营位曝光
            trackOperationEvent(getPageId(group.posType, 0), it, null)
        }
        view.mainBannerInfo = list
        view.mainBannerClick = object : BottomBannerView.BottomMainBannerClickListener {
            override fun onMainBannerClick(position: Int) {
                openBanner(group, position)
            }
        }
    }

    private fun bindSubBanner(view: BottomBannerView, group: BottomBannerGroup) {
        val list = ArrayList<String>()
        // An item is logged at once only when there is no main banner and its index is 0 or 1. It
        // then uses slot index + 1 and the first-screen text. Every other item waits in
        // pendingItems.
        group.advertItems?.forEachIndexed { index, it ->
            it.posPicUrl?.let { url ->
                list.add(url)
            }
            //二级运营位曝光
            if (hasMainBanner || index > 1) {
                pendingItems.add(it)
            } else {
                trackOperationEvent(
                    getPageId(group.posType, index + 1), it,
                    context.getString(R.string.ad_str_first_screen)
                )
            }
        }
        view.subBannerInfo = list
        view.subBannerClick = object : BottomBannerView.BottomSubBannerClickListener {
            override fun onSubBannerClick(position: Int) {
                openBanner(group, position)
            }
        }
    }

    /**
     * position comes from the view. A null advertItems list ends the call without logging or
     * opening anything. The click is logged with slot i + 1 before the URL opens.
     */
    private fun openBanner(group: BottomBannerGroup, i: Int) {
        val item = group.advertItems?.get(i) ?: return
        trackExposure(group.posType, item, i + 1)
        Advert.open(context, WebStarter.create(context).url(item.url))
    }

    //运营位通用ubt
    private fun trackOperationEvent(pageId: String, item: BottomBannerItems, value: String?) {
        // Null guid, title or value are logged as empty strings.
        AdUbtUtils.logExposeEvent("营销", pageId, hashMapOf(
            "flagType" to (item.guid ?: ""),
            "flagValue" to (item.title ?: ""),
            "additionValue" to (value ?: "")
        ))
    }

    /**
     * position feeds both the page id and the resourceId suffix. For example, position 2 in a
     * posType 5 group gives a resourceId ending in "_sl_0_02". Any posType other than 4 or 5 logs
     * nothing.
     */
    private fun trackExposure(posTypeEnum: Int, item: BottomBannerItems, position: Int) {
        val pageId = getPageId(posTypeEnum, position)
        when (posTypeEnum) {
            4 -> {
                AdUbtUtils.logClickEvent("营销", pageId, "kp01", hashMapOf(
                    "contentId" to (item.guid ?: ""),
                    "contentName" to (item.title ?: ""),
                    "resourceId" to BusinessTypeUtils.getResourceIdType(context, bikeType) + "_sl_0" + position,
                    "resourceType" to "2"
                ))
            }
            5 -> {
                AdUbtUtils.logClickEvent("营销", pageId, "kp01", hashMapOf(
                    "contentId" to (item.guid ?: ""),
                    "contentName" to (item.title ?: ""),
                    "resourceId" to BusinessTypeUtils.getResourceIdType(context, bikeType) + "_sl_0_0" + position,
                    "resourceType" to "2"
                ))
            }
        }
    }

    /**
     * posType 4 ignores position. posType 5 appends "_0" plus the position, so 3 gives "_03" and
     * 12 gives "_012". Any other type returns an empty string.
     */
    private fun getPageId(posTypeEnum: Int, position: Int): String {
        return when (posTypeEnum) {
            4 -> context.getString(R.string.ad_str_bottom_main_ubt_page_id, BusinessTypeUtils.getPageIdType(context, bikeType))
            5 -> context.getString(R.string.ad_str_bottom_second_ubt_page_id,
                BusinessTypeUtils.getPageIdType(context, bikeType)) +
                    "_0$position"
            else -> ""
        }
    }

}

/*
 * Turns page-view, page-leave, click and exposure descriptors into HiUBT events and submits them.
 * The page, click and exposure methods all follow one path. They build the matching library event
 * from the descriptor's ids. They merge the business params after checkHasTraceId has filled in or
 * warned about the trace-id key. In overloads with baseInfo, they also add its extraInfo, and then
 * send. Vararg overloads first flatten their pairs with toHashMap, and the two-argument Hash
 * overloads delegate with a null baseInfo. The object holds no mutable state, so calls may come in
 * any order.
 */
package com.hello.pet.support.ubt

import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils

object PetUbt {

    //UBT 分类
    const val HELLO_PET_UBT_CATEGORY = "miaowa"

    const val HELLO_PET_CUSTOM_UBT = "pet_custom_ubt"

    /**
     * Single send point for the page, click, exposure and custom methods; trackEventWithPoint and
     * trackBasePointUbt call HiUBT directly instead.
     */
    private fun trackEvent(event: BaseUbtEvent) {
        HiUBT.getInstance().track(event)
    }

    /**
     * 页面埋点上报，带页面业务参数
     * @param event PetPageEvent 页面基础信息
     * @param params Array<out Pair<String, String>> 业务参数
     */
    @Deprecated(message = "建议使用trackPageHash")
    fun trackPage(event: PetPageEvent, vararg params: Pair<String, String>) {
        // With no baseInfo there is no adSource, so a missing trace-id key only produces a warning
        // log and is never filled in.
        val hashMap = toHashMap(params)
        val pageViewEvent = PageViewEvent(event.categoryId, event.pageId)
        pageViewEvent.putAllBusinessInfo(checkHasTraceId(event.pageId, hashMap))
        trackEvent(pageViewEvent)
    }

    /**
     * 页面埋点上报，带页面业务参数
     * @param event PetPageEvent 页面基础信息
     * @param params Array<out Pair<String, String>> 业务参数
     */
    @Deprecated(message = "建议使用trackPageHash")
    fun trackPage(
        event: PetPageEvent,
        vararg params: Pair<String, String>,
        baseInfo: PetBaseUbtInfo? = null,
    ) {
        // Because baseInfo follows a vararg, callers must pass it by name; a call that leaves it
        // out resolves to the vararg-only overload above.
        val hashMap = toHashMap(params)
        val pageViewEvent = PageViewEvent(event.categoryId, event.pageId)
        // adSource from baseInfo lets checkHasTraceId look up a trace id when the params lack one.
        pageViewEvent.putAllBusinessInfo(checkHasTraceId(event.pageId, hashMap, baseInfo?.adSource))
        // extraInfo is added after the checked params; a null baseInfo or null extraInfo adds an
        // empty map.
        pageViewEvent.putAllBusinessInfo(baseInfo?.extraInfo ?: HashMap())
        trackEvent(pageViewEvent)
    }

    /**
     * 页面埋点上报，带页面业务参数
     * @param event PetPageEvent 页面基础信息
     * @param params HashMap<String, String> 业务参数
     */
    fun trackPageHash(
        event: PetPageEvent,
        params: HashMap<String, String>,
    ) {
        // Passing null explicitly makes this resolve to the three-parameter overload rather than
        // recurse; a two-argument call from outside picks this overload, since Kotlin prefers the
        // candidate that needs no default values.
        trackPageHash(event, params, null)
    }

    /**
     * 页面埋点上报，带页面业务参数
     * @param event PetPageEvent 页面基础信息
     * @param params HashMap<String, String> 业务参数
     */
    fun trackPageHash(
        event: PetPageEvent,
        params: HashMap<String, String>,
        baseInfo: PetBaseUbtInfo? = null,
    ) {
        val pageViewEvent = PageViewEvent(event.categoryId, event.pageId)
        // params goes in without copying, so checkHasTraceId may write the trace-id key into the
        // caller's own map.
        pageViewEvent.putAllBusinessInfo(checkHasTraceId(event.pageId, params, baseInfo?.adSource))
        pageViewEvent.putAllBusinessInfo(baseInfo?.extraInfo ?: HashMap())
        trackEvent(pageViewEvent)
    }

    /**
     * 按钮埋点
     * @param event PetClickEvent 按钮点击基础信息
     * @param params Array<out Pair<String, String>> 业务参数
     */
    @Deprecated(message = "建议使用trackClickHash")
    fun trackClick(event: PetClickEvent, vararg params: Pair<String, String>) {
        val clickButtonEvent =
            ClickButtonEvent(event.categoryId, event.pageId, event.buttonName)
        // The button name is the hint shown in the missing-trace-id warning.
        clickButtonEvent.putAllBusinessInfo(
            checkHasTraceId(event.buttonName, toHashMap(params))
        )
        trackEvent(clickButtonEvent)
    }

    /**
     * 按钮埋点
     * @param event PetClickEvent 按钮点击基础信息
     * @param params Array<out Pair<String, String>> 业务参数
     */
    @Deprecated(message = "建议使用trackClickHash")
    fun trackClick(
        event: PetClickEvent,
        vararg params: Pair<String, String>,
        baseInfo: PetBaseUbtInfo? = null,
    ) {
        val clickButtonEvent =
            ClickButtonEvent(event.categoryId, event.pageId, event.buttonName)
        clickButtonEvent.putAllBusinessInfo(
            checkHasTraceId(event.buttonName, toHashMap(params), baseInfo?.adSource)
        )
        clickButtonEvent.putAllBusinessInfo(baseInfo?.extraInfo ?: HashMap())
        trackEvent(clickButtonEvent)
    }

    /**
     * 按钮点击埋点
     * @param event PetClickEvent PetClickEvent 按钮点击基础信息
     * @param params HashMap<String, String> 业务参数
     */
    fun trackClickHash(event: PetClickEvent, params: HashMap<String, String>) {
        trackClickHash(event, params, null)
    }

    /**
     * 按钮点击埋点
     * @param event PetClickEvent PetClickEvent 按钮点击基础信息
     * @param params HashMap<String, String> 业务参数
     */
    fun trackClickHash(
        event: PetClickEvent,
        params: HashMap<String, String>,
        baseInfo: PetBaseUbtInfo? = null,
    ) {
        val clickButtonEvent =
            ClickButtonEvent(event.categoryId, event.pageId, event.buttonName)
        clickButtonEvent.putAllBusinessInfo(
            checkHasTraceId(event.buttonName, params, baseInfo?.adSource)
        )
        clickButtonEvent.putAllBusinessInfo(baseInfo?.extraInfo ?: HashMap())
        trackEvent(clickButtonEvent)
    }

    /**
     * 页面离开埋点上报，带页面业务参数
     * @param event PetPageOutEvent 页面基础信息
     * @param params HashMap<String, String> 业务参数
     */
    fun trackPageOutHash(
        event: PetPageOutEvent,
        params: HashMap<String, String>?,
    ) {
        // The three-argument overload turns a null params into an empty map, so this entry point
        // also accepts null.
        trackPageOutHash(event, params, null)
    }

    /**
     * 页面离开埋点上报，带页面业务参数
     * @param event PetPageOutEvent 页面基础信息
     * @param params HashMap<String, String> 业务参数
     */
    fun trackPageOutHash(
        event: PetPageOutEvent,
        params: HashMap<String, String>?,
        baseInfo: PetBaseUbtInfo? = null,
    ) {
        val pageViewOutEvent =
            PageViewOutEvent(event.categoryId, event.pageId)
        // A null params gives checkHasTraceId a fresh empty map; pageId is the warning hint for
        // page-leave events.
        pageViewOutEvent.putAllBusinessInfo(
            checkHasTraceId(event.pageId, params ?: HashMap(), baseInfo?.adSource)
        )
        pageViewOutEvent.putAllBusinessInfo(baseInfo?.extraInfo ?: HashMap())
        trackEvent(pageViewOutEvent)
    }

    /**
     * 曝光埋点
     * @param event PetExposeEvent 曝光事件基础信息
     * @param params Array<out Pair<String, String>> 业务参数
     */
    @Deprecated(message = "建议使用trackExposeHash")
    fun trackExpose(event: PetExposeEvent, vararg params: Pair<String, String>) {
        val exposeEvent = ExposeEvent(
            event.categoryId,
            event.pageId,
            event.moduleId,
            event.contentId,
            event.exposureTimes
        )
        // moduleId serves as the warning hint for exposures.
        exposeEvent.putAllBusinessInfo(checkHasTraceId(event.moduleId, toHashMap(params)))
        trackEvent(exposeEvent)
    }

    /**
     * 曝光埋点
     * @param event PetExposeEvent 曝光事件基础信息
     * @param params Array<out Pair<String, String>> 业务参数
     */
    @Deprecated(message = "建议使用trackExposeHash")
    fun trackExpose(
        event: PetExposeEvent,
        vararg params: Pair<String, String>,
        baseInfo: PetBaseUbtInfo? = null,
    ) {
        val exposeEvent = ExposeEvent(
            event.categoryId,
            event.pageId,
            event.moduleId,
            event.contentId,
            event.exposureTimes
        )
        exposeEvent.putAllBusinessInfo(
            checkHasTraceId(event.moduleId, toHashMap(params), baseInfo?.adSource)
        )
        exposeEvent.putAllBusinessInfo(baseInfo?.extraInfo ?: HashMap())
        trackEvent(exposeEvent)
    }

    /**
     * 曝光埋点
     * @param event PetExposeEvent 曝光埋点的基础参数
     * @param params HashMap<String, String> 业务参数
     */
    fun trackExposeHash(event: PetExposeEvent, params: HashMap<String, String>?) {
        trackExposeHash(event, params, null)
    }

    /**
     * 曝光埋点
     * @param event PetExposeEvent 曝光埋点的基础参数
     * @param params HashMap<String, String> 业务参数
     */
    fun trackExposeHash(
        event: PetExposeEvent,
        params: HashMap<String, String>?,
        baseInfo: PetBaseUbtInfo? = null,
    ) {
        val exposeEvent = ExposeEvent(
            event.categoryId,
            event.pageId,
            event.moduleId,
            event.contentId,
            event.exposureTimes
        )
        exposeEvent.putAllBusinessInfo(
            checkHasTraceId(event.moduleId, params ?: HashMap(), baseInfo?.adSource)
        )
        exposeEvent.putAllBusinessInfo(baseInfo?.extraInfo ?: HashMap())
        trackEvent(exposeEvent)
    }

    /**
     * 上报公参埋点信息
     * @param event BasePointUbtEvent
     * @param map HashMap<String, String>
     */
    fun trackEventWithPoint(event: BasePointUbtEvent, map: HashMap<String, String>) {
        // The map is added as given, without the trace-id check the other track methods apply.
        event.putAllBusinessInfo(map)
        HiUBT.getInstance().track(event)
    }

    /**
     * Flattens vararg pairs into a new map, skipping pairs whose second value is null and storing
     * the rest via toString(). The star projection is what lets a null second value reach this
     * check. Duplicate keys keep the later pair: ("a","1") then ("a","2") yields {a=2}.
     */
    private fun toHashMap(params: Array<out Pair<String, *>>): HashMap<String, String> {
        val map = HashMap<String, String>()
        params.forEach {
            if (it.second != null) {
                map[it.first] = it.second.toString()
            }
        }
        return map
    }

    /**
     * Mutates and returns the given map. If the trace-id key is already present, nothing changes.
     * Otherwise, a non-empty adSource looks up its manager and stores its trace id, or an empty
     * string when that lookup yields null. A null or empty adSource only writes an error log
     * naming hintName. Example: {a=1} with adSource "x" becomes {a=1, trace-id=<x's id>}.
     */
    private fun checkHasTraceId(
        hintName: String,
        hashMap: HashMap<String, String>,
        adSource: String? = null,
    ): HashMap<String, String> {
        if (!hashMap.containsKey(PetRecTraceManager.UBT_KEY_TRACE_ID)) {
            if (!adSource.isNullOrEmpty()) {
                hashMap[PetRecTraceManager.UBT_KEY_TRACE_ID] =
                    PetRecTraceManager.getRecTraceManager(adSource)?.getTraceId() ?: ""
            } else {
                Logger.errorWithTag(
                    "埋点警告",
                    "埋点关键词：${hintName} 未添加rec_trace_id业务参数，请添加",
                )
            }
        }
        return hashMap
    }

    /**
     * 自定义ubt埋点
     */
    fun trackCustomUbt(ubt: CustomUbtEvent) {
        // Custom events skip the trace-id check and are sent exactly as built.
        trackEvent(ubt)
    }

    fun trackBasePointUbt(ubt: BasePointUbtEvent) {
        HiUBT.getInstance().track(ubt)
    }

    /**
     * 合并extra_info
     */
    fun mergeExtraInfo(extraInfo1: String?, extraInfo2: String?): String {
        // A null parse result for either argument falls back to an empty map, so the merge below
        // always has two maps.
        val params =
            JsonUtils.fromJson(extraInfo1 ?: "", HashMap::class.java) ?: hashMapOf<String, String>()
        val params2 =
            JsonUtils.fromJson(extraInfo2 ?: "", HashMap::class.java) ?: hashMapOf<String, String>()
        // Map plus lets extraInfo2 win on duplicate keys: {"a":"1"} and {"a":"2","b":"3"} merge to
        // {"a":"2","b":"3"}.
        return JsonUtils.toJson(params + params2)
    }

}

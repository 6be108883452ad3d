/*
 * Card that lays out as a linear layout and can take new data on every refresh. onDataRefresh
 * builds a LayoutParam tied to the data source and to sendDataEvent, then asks for a layout
 * interceptor; if one comes back, it creates the bridge and replaces the interceptors in the
 * cached LayoutBinderExtra. Subclasses may then adjust that extra in prepareLayoutExtra, and
 * refreshData stores the data, updates the optional header and calls show. The stored data drives
 * both the item count and exposure reporting, while item views are empty placeholders.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.AbstractLayoutInterceptor
import com.cytavel.library.lego.core.LayoutBinderExtra
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutParam
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.CoroutineSupport
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.support.LegoItemHeader
import com.cytavel.ads.utils.DpUtils
import com.cytavel.library.lego.utils.isSwitchOn

/**
 * 一个数据可以更新多次的[LinearCard]
 */
open class DynamicLinearCard
/**
 * withHeader is only read in onAttachPage to decide whether a LegoItemHeader is set; JvmOverloads
 * also gives Java callers a no-argument constructor.
 */
@JvmOverloads
constructor(var withHeader: Boolean = false) : SimpleCard() {

    // Latest data from refreshData; whether it is a List, a Map or anything else sets
    // getItemCount.
    protected var dynamicData: Any? = null
    // Created lazily by getLayoutExtra and then reused, so each refresh clears and refills the
    // same instance.
    private var layoutBinderExtra: LayoutBinderExtra? = null
    protected var coroutineSupport: CoroutineSupport = CoroutineSupport()

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.LINEAR).apply {
            // The margin is 0 when config or value is missing; only a positive value goes through
            // DpUtils.dp2px into rightPadding.
            val rightMargin = layoutConfig?.rightMargin ?: 0f
            if (rightMargin > 0) {
                this.rightPadding = DpUtils.dp2px(rightMargin)
            }
        }
    }


    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        if (withHeader) {
            setHeader(LegoItemHeader(parent.context))
        }
    }

    override fun getLayoutExtra(): LayoutBinderExtra {
        val extra = layoutBinderExtra
        // Returns the cached instance, or creates and caches one so later calls share it.
        return extra ?: run {
            LayoutBinderExtra().apply {
                layoutBinderExtra = this
            }
        }
    }

    // Hook run on every refresh after interceptor setup and before refreshData; does nothing by
    // default.
    protected open fun prepareLayoutExtra(layoutExtra: LayoutBinderExtra) {}

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        //初始化参数
        val layoutParam = LayoutParam()
        layoutParam.setDataSource(legoDataSource)
        layoutParam.setEventCallback { eventName, data ->
            sendDataEvent(eventName, data)
        }
        val layoutInterceptor = getDslLayoutInterceptorV2(moduleData, layoutParam)
        // With no interceptor the extra is left as it was, so an interceptor from an earlier
        // refresh stays in place.
        if (layoutInterceptor != null) {
            //最优先创建bridge
            val layoutConfig = layoutConfig
            layoutConfig?.dslItemHelper?.createBridge(moduleData)

            //存储layoutInterceptor
            getLayoutExtra().apply {
                // Clearing before adding leaves the extra holding just the new interceptor at this
                // point.
                clearInterceptors()
                addInterceptor(layoutInterceptor)
            }
        }
        //对外开放接口供用户修改[layoutExtra]
        prepareLayoutExtra(getLayoutExtra())
        refreshData(moduleData)
    }

    protected open fun refreshData(data: Any?) {
        dynamicData = data
        (headerBinder as? LegoItemHeader)?.setItemData(headerAttributes(data))
        show()
    }

    private fun headerAttributes(data: Any?): Map<*, *>? {
        if (data == null) {
            return null
        }
        if (data is List<*> && data.isEmpty()) {
            return null
        }
        return extraAttribute.attributeMap()
    }

    /**
     * 创建数据处理拦截器
     */
    @Deprecated(message = "不再建议使用, 请使用 getDslLayoutInterceptorV2")
    protected open fun createLegacyInterceptor(data: Any?): AbstractLayoutInterceptor? {
        return layoutConfig?.dslItemHelper?.createLayoutInterceptor(coroutineSupport, data, key)
    }

    /**
     * 创建数据处理拦截器
     */
    protected open fun getDslLayoutInterceptorV2(data: Any?, layoutParam: LayoutParam? = null): AbstractLayoutInterceptor? {
        // The "lego_opt_dsl_data_source" switch picks the path: off uses the legacy creator, which
        // never sees layoutParam; on passes layoutParam to createLayoutInterceptorV2.
        return if (!isSwitchOn("lego_opt_dsl_data_source")) {
            createLegacyInterceptor(data)
        } else {
            layoutConfig?.dslItemHelper?.createLayoutInterceptorV2(coroutineSupport, data, key, layoutParam)
        }
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(View(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    // Example: a list of 3 gives 3, any Map gives 1, and null or a String gives 0.
    override fun getItemCount(): Int {
        //控制业务按照[LinearLayout]方式创建视图,行为跟[LayoutType.SIMPLE]一致
        return when (val dynamicData = dynamicData) {
            is List<*> -> dynamicData.size
            is Map<*, *> -> 1
            else -> 0
        }
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        // These guards keep position in 0 until itemCount, so the list get below stays in range;
        // with 3 items, position 3 returns here.
        if (position < 0) {
            return
        }

        val itemCount = itemCount
        if (itemCount <= 0) {
            return
        }

        if (itemCount <= position) {
            return
        }
        when (dynamicData) {
            is List<*> -> {
                layoutConfig?.dslItemHelper?.onExpose((dynamicData as? List<*>)?.get(position))
            }
            is Map<*, *> -> {
                // A Map counts as one item, so the whole map is exposed.
                layoutConfig?.dslItemHelper?.onExpose(dynamicData)
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops coroutines started by interceptors that were given coroutineSupport.
        coroutineSupport.cancel()
    }
}

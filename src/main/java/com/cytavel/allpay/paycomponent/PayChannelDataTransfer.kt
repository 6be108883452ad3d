package com.cytavel.allpay.paycomponent

import android.app.Activity
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import org.json.JSONObject

/**
 * Turns the server's channel list into the cashier's rows: shown and folded ("more") channels, the
 * checked one (the request's default channel, else the last channel paid with, else the first
 * usable row), and the row a user's choice becomes the default of.
 */
object PayChannelDataTransfer {
    /** The channel last paid with in this process: checked first next time. */
    @Volatile
    private var lastChannelCode: String? = null

    /** The default channel of the cashier being opened. */
    @Volatile
    private var requestChannelCode: String? = null

    /** Takes the request's default channel; true when the cashier must not open: its page is gone. */
    fun preProcessPayTypes(activity: Activity, request: StandardCashierRequest): Boolean {
        requestChannelCode = defaultChannel(request)
        return activity.isFinishing || activity.isDestroyed
    }

    fun processPayTypeData(
        activity: Activity,
        data: PayTypeData,
        channelList: MutableList<PayTypeBean>,
        foldChannelList: MutableList<PayTypeBean>,
        payMoney: String?
    ) {
        data.channelList?.forEachIndexed { index, item ->
            item.position = index
            if (item.isFold) foldChannelList.add(item) else channelList.add(item)
        }
        if (getDefaultCheckedIndex(channelList) >= 0) return
        val wanted = requestChannelCode ?: lastChannelCode
        val usable = channelList.filter { !it.isBalanceChannel() || it.isBalanceEnough(payMoney) }
        (usable.firstOrNull { wanted != null && it.channelCode == wanted } ?: usable.firstOrNull())?.isCheck = true
    }

    /** The request's default channel setting ({"defaultChannel":"3"}) or null. */
    fun defaultChannel(request: StandardCashierRequest): String? =
        request.defaultChannelSetting?.takeIf { it.isNotBlank() }?.let {
            runCatching { JSONObject(it).optString("defaultChannel") }.getOrNull()?.takeIf { c -> c.isNotEmpty() }
        }

    fun resetPayTypeData(channelList: MutableList<PayTypeBean>, foldChannelList: MutableList<PayTypeBean>) {
        channelList.clear()
        foldChannelList.clear()
    }

    /** The checked row, else a checked sub-channel, else a checked folded row. */
    fun getCheckedPayType(channelList: List<PayTypeBean>, foldChannelList: List<PayTypeBean>): PayTypeBean? =
        channelList.firstOrNull { it.isCheck }
            ?: channelList.flatMap { it.subChannelList.orEmpty() }.firstOrNull { it.isCheck }
            ?: foldChannelList.firstOrNull { it.isCheck }

    fun getDefaultCheckedIndex(list: List<PayTypeBean>): Int = list.indexOfFirst { it.isCheck }

    fun hasDefaultChecked(index: Int): Boolean = index >= 0

    /** Folds back the "more" rows shown below the newly checked row. */
    fun hideMoreChannels(adapter: HelloPayTypeAdapter, foldChannelList: List<PayTypeBean>) {
        val checked = adapter.data.indexOfFirst { it.isCheck }
        for (i in adapter.data.size - 1 downTo checked + 1) {
            if (adapter.data[i] in foldChannelList && !adapter.data[i].isCheck) adapter.remove(i)
        }
    }

    /** The channel becomes the one checked first next time; [onChanged] is for a list that must reload (none here). */
    fun setDefaultChannelCode(channelCode: String, onChanged: () -> Unit) {
        lastChannelCode = channelCode
    }
}

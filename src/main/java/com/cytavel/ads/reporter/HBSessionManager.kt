/*
 * Keeps the ordered nodes of one session and, at the end, merges their maps into one and reports
 * it. startSession must be called first: until it has been, the two calc append methods do
 * nothing, not even the append.
 */
package com.cytavel.ads.reporter

import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.AdsUtil
import java.util.HashMap
import java.util.LinkedList

class HBSessionManager {

    private val sessionList = LinkedList<HBSessionInfo>()

    private var startSession: HBSessionInfo? = null

    fun startSession(sessionInfo: HBSessionInfo) {
        startSession = sessionInfo
        sessionList.clear()
        addLastNode(startSession!!)
    }

    // 记录时 计算耗时 记入 KEY
    // 不变更 当前会话
    fun appendNodeWithCalcStartNode(sessionInfo: HBSessionInfo, calcDurationKey: String) {
        if (startSession == null) return
        sessionInfo.calcDuration(startSession!!, calcDurationKey)
        addLastNode(sessionInfo)
    }

    fun appendNodeWithCalcPreNode(sessionInfo: HBSessionInfo, calcDurationKey: String) {
        if (startSession == null) return
        if (sessionList.isNotEmpty()) {
            // Reads the last node before this one is added, so the gap is to the step just before.
            sessionInfo.calcDuration(sessionList.last!!, calcDurationKey)
            addLastNode(sessionInfo)
        }
    }

    fun appendNode(sessionInfo: HBSessionInfo) {
        addLastNode(sessionInfo)
    }

    private fun addLastNode(sessionInfo: HBSessionInfo) {
        sessionList.addLast(sessionInfo)
    }

    fun endSession() {
        // 整理所有会话信息
        val busInfo = HashMap<String, String>()
        // Merged in append order, so a key in a later node overwrites the same key from an earlier
        // node. Neither the list nor the start node is reset afterwards.
        sessionList.forEach { busInfo.putAll(it.busInfo) }
        val message = busInfo.toString()
        logd(message)
        // Nothing is reported if adUbtReportImpl is null; the log line still runs.
        AdsUtil.adsConfig.adUbtReportImpl?.addAdViewModelCustomEvent(
            "apm_ads_profit_point",
            "market",
            busInfo
        )
    }

}

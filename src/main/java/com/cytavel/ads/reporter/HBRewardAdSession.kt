/*
 * Records the timing and outcome of one reward-ad load as ordered, timestamped nodes and reports
 * them once as a single merged event. Each do* call builds a fresh HBSessionInfo with the same
 * session id, stamps the current time under its own key and passes it to a private
 * HBSessionManager. doStartLoadAds must run first, because it sets the start node that
 * start-relative durations use. A failure call or doLoadRewardAdSuccess closes the session: it
 * adds a total-duration node, reports, and removes this id from the owning manager.
 */
package com.cytavel.ads.reporter

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_code
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_impid
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_load_type
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_message
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_reward_ads_load_failed_time
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_reward_ads_load_success_duration
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_reward_ads_load_success_time
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_reward_ads_start_load_time
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_reward_load_failed_time
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_reward_load_start_time
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_reward_load_success_duration
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_reward_load_success_time
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_session
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_total_during
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_type
import com.cytavel.ads.reporter.HBSessionConstants.VALUE_ads_type_reward
import java.util.UUID

class HBRewardAdSession {

    /**
     * Owner of this session; endSession passes sessionId to its remove method.
     */
    private val sessionManager: HBRewardAdSessionManager
    private val hbSessionManager = HBSessionManager()

    private val impid: String
    private val loadType: Int

    /**
     * SESSION ID
     */
    val sessionId = UUID.randomUUID().toString()

    constructor(sessionManager: HBRewardAdSessionManager, impid: String, loadType: Int) {
        this.sessionManager = sessionManager
        this.impid = impid
        this.loadType = loadType
    }

    private var preSessionStack: List<IHBAdsSessionStackInfo>? = null

    /**
     * 注入 预先上报会话数据
     */
    fun injectPreSessionStack(stack: List<IHBAdsSessionStackInfo>?) {
        // A null or empty stack is ignored, so an earlier injected stack stays. Otherwise toList
        // copies the list, so later changes to the caller's list have no effect here.
        if (stack.isNullOrEmpty()) return
        this.preSessionStack = stack.toList()
    }

    fun doStartLoadAds() {
        // 其他会话数据
        val busInfo = HBSessionInfo(sessionId).apply {
            // Pre-stack maps are merged first, so the keys set below (ads_type, ads_code,
            // ads_session and so on) overwrite any same keys from them.
            preSessionStack?.forEach {
                appendBusInfoAll(it.busInfo)
            }
        }
        busInfo.recordTime(KEY_ads_reward_ads_start_load_time)
            .appendBusInfo(KEY_ads_type, "$VALUE_ads_type_reward")
            .appendBusInfo(KEY_ads_impid, impid)
            .appendBusInfo(KEY_ads_code, "0")
            .appendBusInfo(KEY_ads_session, sessionId)
            .appendBusInfo(KEY_ads_load_type, "${loadType}")

        // startSession clears any earlier nodes and makes this node the reference for every
        // start-relative duration.
        hbSessionManager.startSession(sessionInfo = busInfo)
    }

    fun doLoadAdsSuccess() {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_ads_reward_ads_load_success_time)
        }
        // Measured from the start node: start at 1000 ms and success at 1350 ms give
        // ads_reward_ads_load_success_duration = 350.
        hbSessionManager.appendNodeWithCalcStartNode(
            busInfo,
            KEY_ads_reward_ads_load_success_duration
        )
    }

    fun doLoadAdsFailed(code: Int, message: String?) {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_ads_reward_ads_load_failed_time)
                .appendBusInfo(KEY_ads_code, code.toString())
                .appendBusInfo(KEY_ads_message, message ?: "")
        }
        // Plain append. In the final merge this ads_code overwrites the start node's "0", because
        // later nodes are merged last.
        hbSessionManager.appendNode(busInfo)
        endSession()
    }

    // ad load
    fun doStartLoadRewardAd(creativeBean: HBAdCreativeBean) {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_ads_reward_load_start_time)
                .appendBusInfoAll(thirdTrackParam(creativeBean))
        }
        hbSessionManager.appendNode(busInfo)
    }

    fun doLoadRewardAdSuccess() {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_ads_reward_load_success_time)
        }
        // Measured from the last appended node, normally the doStartLoadRewardAd node. If that
        // call was skipped, the gap runs from whichever node came before.
        hbSessionManager.appendNodeWithCalcPreNode(
            busInfo, KEY_ads_reward_load_success_duration
        )
        endSession()
    }

    fun doLoadRewardAdFailed(code: Int, message: String?) {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_ads_reward_load_failed_time)
                .appendBusInfo(KEY_ads_code, code.toString())
                .appendBusInfo(KEY_ads_message, message ?: "")
        }
        hbSessionManager.appendNode(busInfo)
        endSession()
    }

    private fun endSession() {
        // recordTime with no key sets the time without adding a map entry, so this node
        // contributes only ads_total_during.
        val busInfo = HBSessionInfo(sessionId).apply { recordTime() }
        hbSessionManager.appendNodeWithCalcStartNode(busInfo, KEY_ads_total_during)
        hbSessionManager.endSession()
        sessionManager.remove(sessionId)
    }
}

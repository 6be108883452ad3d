/*
 * Records the phases of one splash-ad load (request, optional wait, creative checks and rendering)
 * as timestamped nodes and reports them as one merged event. doStartLoadSplash must run first,
 * because it creates the start node. Load success and the closing total are measured from that
 * node, while wait, check and render durations are measured from whichever node was appended just
 * before. Any failure call, or doRenderSplashSuccess, ends the session: a total-duration node is
 * added, the merged map is reported, and the id is removed from HBSplashAdSessionManager's cache.
 */
package com.cytavel.ads.reporter

import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_code
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_impid
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_load_type
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_message
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_session
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_total_during
import com.cytavel.ads.reporter.HBSessionConstants.KEY_ads_type
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_check_data_valid_failed
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_check_first_success_duration
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_check_first_success_time
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_check_other_success_duration
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_check_other_success_time
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_end_wait_time
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_load_success_duration
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_load_success_time
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_render_duration
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_render_failed
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_render_success
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_request_failed_time
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_start_check_first_time
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_start_check_other_time
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_start_load_time
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_start_render
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_start_wait_time
import com.cytavel.ads.reporter.HBSessionConstants.KEY_splash_wait_duration
import com.cytavel.ads.reporter.HBSessionConstants.VALUE_ads_type_splash
import java.util.UUID

class HBSplashAdSession {

    private val impid: String
    private val loadType: Int
    private val hbSessionManager = HBSessionManager()

    /**
     * SESSION ID
     */
    val sessionId = UUID.randomUUID().toString()

    /**
     * Creating the session does not register it in HBSplashAdSessionManager's cache; that takes
     * recordSessionWithId.
     */
    constructor(impid: String, loadType: Int) {
        this.impid = impid
        this.loadType = loadType
    }


    fun doStartLoadSplash() {
        val busInfo = HBSessionInfo(sessionId)
        busInfo.recordTime(KEY_splash_start_load_time)
            .appendBusInfo(KEY_ads_type, "$VALUE_ads_type_splash")
            .appendBusInfo(KEY_ads_impid, impid)
            .appendBusInfo(KEY_ads_code, "0")
            .appendBusInfo(KEY_ads_session, sessionId)
            .appendBusInfo(KEY_ads_load_type, "${loadType}")

        // Clears any earlier nodes, so calling this again restarts the timeline and drops what was
        // recorded.
        hbSessionManager.startSession(sessionInfo = busInfo)
    }

    // wait
    fun doStartWaitLiveSplashLoad() {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_splash_start_wait_time)
        }
        hbSessionManager.appendNode(busInfo)
    }

    fun doEndWaitLiveSplashLoad() {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_splash_end_wait_time)
        }
        // Gap to the previous node, normally the doStartWaitLiveSplashLoad node: wait start at
        // 1000 ms and end at 1800 ms give splash_wait_duration = 800.
        hbSessionManager.appendNodeWithCalcPreNode(
            busInfo,
            KEY_splash_wait_duration
        )

    }

    // ad load
    fun doLoadSplashSuccess() {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_splash_load_success_time)
        }
        // Measured from the start node, not from the wait nodes, so any wait time is included in
        // this duration.
        hbSessionManager.appendNodeWithCalcStartNode(
            busInfo, KEY_splash_load_success_duration
        )
    }

    fun doLoadSplashFailed(code: Int, message: String?) {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_splash_request_failed_time)
                .appendBusInfo(KEY_ads_code, code.toString())
                .appendBusInfo(KEY_ads_message, message ?: "")
        }
        // The failure node's ads_code replaces the start node's "0" in the merge, and the session
        // closes right away.
        hbSessionManager.appendNode(busInfo)
        endSession()
    }

    // 校验第一个素材数据
    fun doStartCheckFirstCreative() {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_splash_start_check_first_time)
        }
        hbSessionManager.appendNode(busInfo)
    }

    fun doCheckFirstCreativeSuccess() {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_splash_check_first_success_time)
        }
        // Pairs with doStartCheckFirstCreative only if nothing else was appended between the two
        // calls.
        hbSessionManager.appendNodeWithCalcPreNode(
            busInfo, KEY_splash_check_first_success_duration
        )
    }

    // 校验其他素材数据
    fun doStartCheckOtherCreative() {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_splash_start_check_other_time)
        }
        hbSessionManager.appendNode(busInfo)
    }

    fun doCheckOtherCreativeSuccess() {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_splash_check_other_success_time)
        }
        // Same previous-node rule: other-check start at 3000 ms and success at 3120 ms give 120.
        hbSessionManager.appendNodeWithCalcPreNode(
            busInfo, KEY_splash_check_other_success_duration
        )
    }

    // 校验数据失败
    fun doCheckDataValidFailed(code: Int, message: String?) {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_splash_check_data_valid_failed)
                .appendBusInfo(KEY_ads_code, code.toString())
                .appendBusInfo(KEY_ads_message, message ?: "")
        }
        // Failures of both the first and the other creative checks share this one key.
        hbSessionManager.appendNode(busInfo)
        endSession()
    }

    // 渲染广告
    fun doStartRenderSplash() {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_splash_start_render)
        }
        hbSessionManager.appendNode(busInfo)
    }

    fun doRenderSplashFailed(code: Int, message: String?) {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_splash_render_failed)
                .appendBusInfo(KEY_ads_code, code.toString())
                .appendBusInfo(KEY_ads_message, message ?: "")
        }
        hbSessionManager.appendNode(busInfo)
        endSession()
    }

    fun doRenderSplashSuccess() {
        val busInfo = HBSessionInfo(sessionId).apply {
            recordTime(KEY_splash_render_success)
        }
        // The render duration is taken before the closing node is added, so it runs from render
        // start to success, not to the total node.
        hbSessionManager.appendNodeWithCalcPreNode(busInfo, KEY_splash_render_duration)
        endSession()
    }

    private fun endSession() {
        // No key is passed, so this node adds only ads_total_during to the merged map.
        val busInfo = HBSessionInfo(sessionId).apply { recordTime() }
        hbSessionManager.appendNodeWithCalcStartNode(busInfo, KEY_ads_total_during)
        hbSessionManager.endSession()
        // Removing an id that was never recorded, or was already evicted, leaves the cache
        // unchanged.
        HBSplashAdSessionManager.remove(sessionId)
    }
}

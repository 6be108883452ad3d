/*
 * Collects the stages of one feed flow in singleton state and reports them as a single summary
 * event, and separately reports before and after events for feed and continue-feed requests.
 * Callers start with initFeedFlow, chain addStage calls, set code and failMsg, then call
 * uploadUbt. Because the state lives in one object, overlapping flows share and overwrite it.
 */
package com.hello.pet.support.ubt

import com.alibaba.fastjson.JSON
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

object PetFeedCoreUbt {

    var feedTraceId: String? = null
    /**
     * Starts at -1; uploadUbt attaches the stage list for any value other than 0, including -1 and
     * null.
     */
    var code: Int? = -1
    var failMsg: String? = null
    private var businessCodeList: MutableList<PetFeedStage>? = mutableListOf()

    fun initFeedFlow(): PetFeedCoreUbt {
        feedTraceId = System.currentTimeMillis().toString()
        code = -1
        failMsg = ""
        businessCodeList?.clear()
        return this
    }

    fun addStage(stage: PetFeedStage): PetFeedCoreUbt {
        businessCodeList?.add(stage)
        return this
    }

    fun uploadUbt() {
        // Nothing is sent if no stage was added since the last initFeedFlow.
        if (businessCodeList?.isEmpty() == true) return

        HiUBT.getInstance().track(
            BasePointUbtEvent("pet_feed_core_ubt", "miaowa").apply {
                append("code", code?.toString() ?: "")
                append("fail_msg", failMsg ?: "")

                // The stage list is only attached when the flow did not end with code 0
                if (code != 0) {
                    // Serialized with fastjson as a JSON array, in the order the stages were
                    // added.
                    append("business_code_list", JSON.toJSONString(businessCodeList))
                }
            })
    }

    fun feedBefore() {

        HiUBT.getInstance().track(BasePointUbtEvent("pet_feed_request_before",
            "miaowa").apply {
            append("opType", "1")
        })
    }

    fun feedAfter(code: Int?, msg: String?, businessStatus: String? = null) {
        HiUBT.getInstance().track(BasePointUbtEvent("pet_feed_request_after",
            "miaowa").apply {
            append("code", code?.toString() ?: "")
            append("msg", msg ?: "")
            append("businessStatus",businessStatus?:"")
            append("opType", "1")
        })
    }

    fun continueFeedBefore(){
        HiUBT.getInstance().track(BasePointUbtEvent("pet_continue_feed_request_before",
            "miaowa").apply {
            append("opType", "1")
        })
    }

    fun continueFeedAfter(code: Int?, msg: String?, businessStatus: String? = null) {
        HiUBT.getInstance().track(BasePointUbtEvent("pet_continue_feed_request_after",
            "miaowa").apply {
            append("code", code?.toString() ?: "")
            append("msg", msg ?: "")
            // Unlike feedAfter, the status goes under the key "businessType"; a null status is
            // sent as an empty string.
            append("businessType",businessStatus?:"")
            append("opType", "1")
        })
    }

}

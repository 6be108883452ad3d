/*
 * Asks the network for a reward task and its status on the global coroutine scope, and returns
 * each result on the UI thread through a callback. requestRewardTaskInfo creates a task, and the
 * userTaskId it returns is what fetchRewardStatusInfo takes to look up the status. The status
 * lookup can re-run itself after a delay, counting attempts in retryCount and stopping early once
 * polling is false. Both fields belong to the instance and are shared by every call made on it.
 */
package com.hello.pet.reward.net

import com.alibaba.fastjson.JSON
import com.hello.pet.reward.PetRewardVideo
import com.hello.pet.reward.net.request.PetRewardCreateTask
import com.hello.pet.reward.net.request.PetRewardFetchStatus
import com.hello.pet.reward.net.response.PetRewardCreateTaskResponse
import com.hello.pet.reward.net.response.PetRewardFetchTaskStatusResponse
import com.hello.pet.reward.utils.PetRewardUtils
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.support.scope.PetGlobalScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PetRewardDataService {

    /**
     * Counts re-polls across all status calls on this instance; nothing in this class sets it back
     * to zero.
     */
    var retryCount = 0
    /**
     * Setting this to false stops the next re-poll, so the latest result goes to the callback
     * instead.
     */
    var polling = true

    fun requestRewardTaskInfo(callBack: (response: PetRewardCreateTaskResponse?) -> Unit) {
        PetGlobalScope.launch {
            val service = PetRewardNetClient.service
            val request = PetRewardCreateTask()
            request.userId = PetRewardUtils.getUserId(PetBaseConfig.appContext)
            // The task id is fixed at 1 for every create request.
            request.taskId = 1

            val response = service.createTask(request).awaitHiResponse()
            if (response.isSuccess) {
                val res = response.data
                Logger.debugWithTag("激励视频", "新创建任务---${res?.userTaskId}")
                PetRewardVideo.runOnUIThread {
                    callBack(response.data)
                }
            } else {
                PetRewardVideo.runOnUIThread {
                    callBack(null)
                }
            }
        }
    }

    /**
     * 根据 userTaskId 获取奖励状态
     */
    fun fetchRewardStatusInfo(
        userTaskId: String?,
        callback: (response: PetRewardFetchTaskStatusResponse?) -> Unit
    ) {
        PetGlobalScope.launch {
            val service = PetRewardNetClient.service
            val request = PetRewardFetchStatus()
            request.taskRecordId = userTaskId
            request.userId = PetRewardUtils.getUserId(PetBaseConfig.appContext)

            val response = service.fetchStatus(request).awaitHiResponse()
            if (response.isSuccess) {
                Logger.debugWithTag(
                    "激励视频",
                    "$userTaskId----" + "${PetRewardUtils.getUserId(PetBaseConfig.appContext)}" + "获取奖励信息：" + "${
                        JSON.toJSON(
                            response.data
                        )
                    }"
                )
                val res = response.data
                val status = res?.status
                // With retryCount starting at 0, re-polls happen at counts 0, 1, 2 and 3, so there
                // are at most four extra requests about 2 seconds apart. After that, a status "3"
                // reply is delivered as it is.
                if (status == "3" && retryCount <= 3 && polling) {
                    //当轮询次数小于等于3次时间隔继续轮询
                    delay(2000)
                    retryCount++
                    fetchRewardStatusInfo(userTaskId, callback)
                } else {
                    PetRewardVideo.runOnUIThread {
                        callback(response.data)
                    }
                }
            } else {
                PetRewardVideo.runOnUIThread {
                    callback(null)
                }
            }
        }
    }

}

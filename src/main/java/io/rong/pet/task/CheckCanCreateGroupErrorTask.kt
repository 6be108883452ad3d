/*
 * Wraps a failed create-group check so that, when the check request runs it, the server message
 * reaches the error callback.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.HiResponse

import io.rong.pet.net.entity.response.IMCreateGroupResponse

/**
 * @className CheckCanCreateGroupErrorTask
 * @description 检测是否可以创建小队失败后的协程任务
 */
class CheckCanCreateGroupErrorTask(
    private val response: HiResponse<IMCreateGroupResponse>,
    private val errorBack: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        // A null message skips the callback, so the caller hears nothing.
        response.msg?.let {
            errorBack.invoke(it)
        }
    }
}

/*
 * Carries the response of a create-group check that returned after its scope was cancelled, and
 * passes only the server message to the error callback.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.HiResponse

import io.rong.pet.net.entity.response.IMCreateGroupResponse

/**
 * @className CheckCanCreateGroupInactiveErrorTask
 * @description 检测是否可以创建小队异常后的协程任务
 */
class CheckCanCreateGroupInactiveErrorTask(
    private val response: HiResponse<IMCreateGroupResponse>,
    private val errorBack: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Nothing is reported when the message is null.
        response.msg?.let {
            errorBack.invoke(it)
        }
    }
}

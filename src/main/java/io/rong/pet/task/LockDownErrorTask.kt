/*
 * Used when the mute-status request's scope has ended: forwards a non-null server message to the
 * error callback and ignores the rest.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.HiResponse

import io.rong.pet.net.entity.response.IMLockDownResponse

/**
 * @className LockDownErrorTask
 * @description 获取聊天室禁言/封禁信息失败后的协程任务
 */
class LockDownErrorTask(private val response: HiResponse<IMLockDownResponse>, private val errorBack: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        response.msg?.let {
            errorBack.invoke(it)
        }
    }
}

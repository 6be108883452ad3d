/*
 * Forwards the server message of a failed house-binding response to the error callback when
 * invoked, and runs no callback if the message is null.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.HiResponse

import io.rong.pet.net.entity.response.IMDoBindHouseResponse

/**
 * @className DoBindHouseErrorTask
 * @description 绑定小屋失败后的协程任务
 */
class DoBindHouseErrorTask(
    private val response: HiResponse<IMDoBindHouseResponse>,
    private val errorBack: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        response.msg?.let {
            errorBack.invoke(it)
        }
    }
}

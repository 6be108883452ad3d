/*
 * Wraps a house-binding response that arrived after its scope ended, and forwards only a non-null
 * server message to the error callback.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.HiResponse

import io.rong.pet.net.entity.response.IMDoBindHouseResponse

/**
 * @className DoBindHouseInactiveErrorTask
 * @description 绑定小屋异常后的协程任务
 */
class DoBindHouseInactiveErrorTask(
    private val response: HiResponse<IMDoBindHouseResponse>,
    private val errorBack: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        response.msg?.let {
            errorBack.invoke(it)
        }
    }
}

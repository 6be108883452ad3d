/*
 * Holds parsed house-binding data and passes it unchanged to the success callback when invoked.
 */
package io.rong.pet.task

import io.rong.pet.net.entity.response.IMDoBindHouseResponse

/**
 * @className DoBindHouseSuccessTask
 * @description 绑定小屋成功后的协程任务
 */
class DoBindHouseSuccessTask(
    private val callback: (IMDoBindHouseResponse) -> Unit,
    private val response: IMDoBindHouseResponse
) : () -> Unit {
    override fun invoke() {
        callback.invoke(response)
    }
}

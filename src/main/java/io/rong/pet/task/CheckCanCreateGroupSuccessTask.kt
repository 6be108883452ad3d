/*
 * Holds parsed create-group data and passes it to the success callback once the check request runs
 * it through runOnUIThread.
 */
package io.rong.pet.task

import io.rong.pet.net.entity.response.IMCreateGroupResponse

/**
 * @className CheckCanCreateGroupSuccessTask
 * @description 检测是否可以创建小队成功后的协程任务
 */
class CheckCanCreateGroupSuccessTask(
    private val callback: (IMCreateGroupResponse) -> Unit,
    private val response: IMCreateGroupResponse
) : () -> Unit {
    override fun invoke() {
        callback.invoke(response)
    }
}

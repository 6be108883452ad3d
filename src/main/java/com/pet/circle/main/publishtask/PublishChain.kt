/*
 * Runs a list of publish tasks in order over a shared request. Each task receives this chain and
 * calls next to hand over control. index tracks the current task, and cancel stops any further
 * advance.
 */
package com.pet.circle.main.publishtask

import com.pet.circle.main.model.PostCardPublishRequest

class PublishChain(
    private var taskList: List<IPublishTask?>?,
    var listener: PublishListener?,
    publishRequest: PostCardPublishRequest
) :
    IPublishTask.Chain {

    var publishRequest = publishRequest

    private var isCancel = false

    var index = -1

    // Runs the next task; reports an unknown error once the task list is exhausted.
    override fun next() {
        if (isCancel) return
        index++
        if (index > (taskList?.size ?: 0) - 1) {
            listener?.onFail(PublishCode.CODE_UNKOWN_ERROR, "未知错误，请取消重试")
            return
        }
        taskList?.get(index)?.run(this)
    }

    fun cancel() {
        isCancel = true;
    }

    fun isCanceled() = isCancel

}

package com.cytavel.taskcenter.loader

import com.cytavel.taskcenter.service.response.HBTaskEntity

/** A task request's answer (its token entity) with the data fetched for it. */
class SuccessResult<T> {
    var taskEntity: HBTaskEntity? = null
        private set
    var data: T? = null
        private set

    fun setTaskToken(entity: HBTaskEntity) {
        taskEntity = entity
    }

    fun setFetchData(data: T?) {
        this.data = data
    }
}

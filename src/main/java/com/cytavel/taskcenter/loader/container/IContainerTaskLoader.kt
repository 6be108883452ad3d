package com.cytavel.taskcenter.loader.container

import com.cytavel.taskcenter.TaskParams

/** Loads the task card shown inside a page's own view. */
interface IContainerTaskLoader {
    fun load(params: TaskParams)

    fun retry()

    fun release()
}

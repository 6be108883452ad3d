package com.cytavel.taskcenter.loader.insert

import com.cytavel.taskcenter.TaskParams

/** Loads the task card that pops up over a page. */
interface IInsertTaskLoader {
    fun load(params: TaskParams)

    fun release()
}

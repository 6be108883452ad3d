package com.cytavel.taskcenter.loader.listener

import android.content.Context
import android.view.View

/** A loaded task: its adapter (the task's data and reports) and the media that draws it. */
abstract class TaskResult(adapter: DSLResultAdapter) {
    var adapter: DSLResultAdapter = adapter
        private set

    fun updateAdapter(adapter: DSLResultAdapter) {
        this.adapter = adapter
    }

    /** The view showing the task, or null when this result cannot draw in [context]. */
    abstract fun getMedia(context: Context): TaskMedia?
}

/** A task's view and how to fill it: [loadMediaSuspend] answers 0 when the view shows the task. */
class TaskMedia(val mediaView: View, private val loader: suspend () -> Int) {
    suspend fun loadMediaSuspend(): Int = loader()
}

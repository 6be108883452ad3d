/*
 * Main-thread coroutine scope on a SupervisorJob, optionally a child of parent, so one failed
 * child leaves its siblings running.
 */
package com.cytavel.bundlelibrary.coroutine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

class CoroutineSupport(parent: Job? = null) : CoroutineScope {
    private val job: Job

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    init {
        this.job = SupervisorJob(parent)
    }

    /**
     * After cancel, new launches in this scope are cancelled at once, whereas cancelChildren keeps
     * the scope reusable.
     */
    fun cancel() {
        job.cancel()
    }

    fun cancelChildren(){
        job.cancelChildren()
    }

}

/*
 * Provides a coroutine scope that runs on the main dispatcher under one supervisor job, so one
 * failing child leaves its siblings running.
 */
package com.cytavel.library.lego.engine.support

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

class CoroutineSupport(parent: Job? = null) : CoroutineScope {

    // Supervisor job, attached to the parent job when one is given
    private val job: Job

    init {
        job = SupervisorJob(parent)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun cancel() {
        job.cancel()
    }

    /**
     * Unlike cancel, this leaves the job active, so the scope can still launch new coroutines
     * afterwards.
     */
    fun cancelChildren() {
        job.cancelChildren()
    }
}

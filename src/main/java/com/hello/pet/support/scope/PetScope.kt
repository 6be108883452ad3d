/*
 * Coroutine scope that runs on Dispatchers.IO under its own job, which is optionally a child of a
 * parent Job.
 */
package com.hello.pet.support.scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

import kotlin.coroutines.CoroutineContext

open class PetScope(parent: Job? = null) : CoroutineScope {
    /**
     * A SupervisorJob keeps one child's failure from cancelling its siblings or the scope.
     * cancelScope ends the scope for good, while cancelChildren stops running work and leaves the
     * scope usable.
     */
    private val job = SupervisorJob(parent)
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * 取消作用域下所有任务
     */
    fun cancelScope() {
        job.cancel()
    }

    /**
     * 取消作用域下所有子任务
     */
    fun cancelChildren() {
        job.cancelChildren()
    }
}

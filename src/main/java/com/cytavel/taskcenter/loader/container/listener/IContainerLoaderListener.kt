/*
 * Listener for the in-page task card: it adds a success callback with the TaskResult to the shared
 * failure and end callbacks.
 */
package com.cytavel.taskcenter.loader.container.listener

import com.cytavel.taskcenter.loader.IOnLoaderListener
import com.cytavel.taskcenter.loader.listener.TaskResult

interface IContainerLoaderListener : IOnLoaderListener {
    fun onLoadSuccess(result: TaskResult)

    /** Implements every callback as nothing; override the ones wanted. */
    open class ContainerLoaderListenerWrapper : IContainerLoaderListener {
        // The wrapper keeps onLoadEnd as the interface's empty default.
        override fun onLoadSuccess(result: TaskResult) {}

        override fun onLoadFailed(code: Int, message: String?) {}
    }
}

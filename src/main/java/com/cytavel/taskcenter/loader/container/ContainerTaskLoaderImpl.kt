/*
 * Loads task data for a view container by sending an HBTaskRequest tagged with the VIEW component
 * type through a TaskRequester, which wraps each fetched entity in a DSLResultAdapter inside a
 * DSLTaskResult. Each load cancels the previous requester, so only the newest request stays live,
 * and retry repeats the load with the params stored by the last load. Success reaches the listener
 * only while a context exists and the data is non-null. release cancels the request and drops the
 * listener, and onDestroy calls release.
 */
package com.cytavel.taskcenter.loader.container

import android.content.Context
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.taskcenter.loader.BaseTaskLoader
import com.cytavel.taskcenter.loader.SuccessResult
import com.cytavel.taskcenter.loader.TaskRequester
import com.cytavel.taskcenter.loader.container.listener.IContainerLoaderListener
import com.cytavel.taskcenter.loader.listener.DSLResultAdapter
import com.cytavel.taskcenter.loader.listener.DSLTaskResult
import com.cytavel.taskcenter.loader.listener.TaskResult
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity

class ContainerTaskLoaderImpl(
    context: Context,
    private var params: TaskParams,
    private var listener: IContainerLoaderListener?
) : BaseTaskLoader(context), IContainerTaskLoader {

    private var requester: TaskRequester<TaskResult>? = null

    private fun getLifecycleOwner() = ComponentType.VIEW

    override fun load(params: TaskParams) {
        this.params = params
        // Cancelling first keeps a slower earlier response from reaching the listener after a
        // newer load has started.
        requester?.cancel()
        val request = HBTaskRequest(params).apply {
            componentType = getLifecycleOwner().value
        }
        val requester = object : TaskRequester<TaskResult>(request, listener) {
            override suspend fun fetchData(entity: HBTaskEntity): TaskResult? {
                return DSLResultAdapter(entity).apply {
                    bean.componentType = getLifecycleOwner()
                }.let {
                    DSLTaskResult(it)
                }
            }

            override fun handleSuccess(result: SuccessResult<TaskResult>) {
                super.handleSuccess(result)
                if (this@ContainerTaskLoaderImpl.getContext() != null && result.data != null) {
                    this@ContainerTaskLoaderImpl.listener?.onLoadSuccess(result.data!!)
                }
            }
        }
        this.requester = requester
        requester.request()
    }

    override fun retry() {
        load(params)
    }

    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    override fun release() {
        requester?.cancel()
        // handleSuccess reads this field, so once it is null, later successes are not forwarded
        // from there.
        listener = null
    }
}

/*
 * Fetches a task token for a request and turns the reply into an HBTaskEntity for subclasses.
 * request calls onStartRequest, then calls the task service inside a coroutine, checks the reply
 * and extracts displayStyleLink and the task group. onRequestSuccess then runs the subclass's
 * fetchData and hands the token and the fetched data to handleSuccess on the main thread. Failures
 * and exceptions are tracked and reported to the optional listener, and onRequestEnd notifies it
 * after every outcome.
 */
package com.cytavel.taskcenter.loader

import android.os.Handler
import android.os.Looper
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.taskcenter.ext.logInfo
import com.cytavel.taskcenter.reports.HBTaskTracker
import com.cytavel.taskcenter.service.awaitResponse
import com.cytavel.taskcenter.service.api.ServiceFactory
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class TaskRequester<T>(
    private val reqInfo: HBTaskRequest,
    private val listener: IOnLoaderListener? = null
) {
    private val coroutineSupport = CoroutineSupport()
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * The tracker is bound to this request and records request failures and exceptions.
     */
    private val tracker = HBTaskTracker(reqInfo)

    protected open fun onStartRequest(reqInfo: HBTaskRequest) {}

    /**
     * Subclass hook that loads the actual data for the parsed entity; a null result is stored as
     * is, and a thrown exception reaches onException through the catch in request.
     */
    abstract suspend fun fetchData(taskEntity: HBTaskEntity): T?

    protected open fun handleSuccess(result: SuccessResult<T>) {}

    /**
     * Runs on the main thread when called from request, so fetchData starts on the main thread and
     * suspends there before handleSuccess receives the result.
     */
    protected open suspend fun onRequestSuccess(resp: HBTaskEntity) {
        val result = SuccessResult<T>().apply {
            this.setTaskToken(resp)
            this.setFetchData(fetchData(resp))
        }
        handleSuccess(result)
    }

    protected open fun onRequestFailed(code: Int, message: String?) {
        tracker.trackWebViewTaskRequestFailed(code, message)
        listener?.onLoadFailed(
            code,
            message
        )
    }

    /**
     * Exceptions are reported to the listener with the fixed code -101 and the throwable's
     * message.
     */
    protected open fun onException(e: Throwable) {
        tracker.trackWebViewTaskRequestException(e)
        listener?.onLoadFailed(
            -101,
            e.message
        )
    }

    protected open fun onRequestEnd() {
        listener?.onLoadEnd()
    }

    fun request() {
        onStartRequest(reqInfo)
        coroutineSupport.launch {
            try {
                val resp = ServiceFactory.getMTaskFactory().fetchTaskToken(reqInfo)
                val request = resp.awaitResponse(null, reqInfo.action)
                // A missing or empty payload goes to the else branch; the casts below assume a
                // HashMap, and any other payload type throws ClassCastException, which onException
                // then reports.
                if (request.isSuccess && request.data != null && !request.data.isNullOrEmpty()) {
                    // The safe casts turn a missing or wrongly typed key into null rather than an
                    // error.
                    val displayStyleLink = (request.data as HashMap<*, *>)["displayStyleLink"] as? String
                    val unionTaskGroup = (request.data as HashMap<*, *>)["unionTaskGroup"] as? Map<String, Any?>
                    val taskList = (request.data as HashMap<*, *>)["taskList"] as? List<*>
                    if (displayStyleLink.isNullOrBlank()) {
                        onRequestFailed(request.code, "displayStyleLink 是空")
                        return@launch
                    }
                    // Example: data {displayStyleLink: "x", taskList: [t1]} with no unionTaskGroup
                    // gives a task group holding both keys, while a reply with neither a group nor
                    // tasks fails.
                    val unionTaskGroupMap = HashMap<String, Any?>()
                    if (!unionTaskGroup.isNullOrEmpty()) {
                        unionTaskGroupMap.putAll(unionTaskGroup)
                    } else {
                        if (taskList.isNullOrEmpty()) {
                            onRequestFailed(request.code, "数据格式异常！")
                            return@launch
                        }
                        // without a unionTaskGroup the whole payload is used as the task group
                        unionTaskGroupMap.putAll(request.data as Map<String, Any?>)
                    }
                    val taskEntity = HBTaskEntity().apply {
                        this.reqInfo = this@TaskRequester.reqInfo
                        this.displayStyleLink = displayStyleLink
                        this.unionTaskGroup = unionTaskGroupMap
                    }
                    // The success path is switched to the main thread when the coroutine runs on
                    // another thread.
                    if (Looper.getMainLooper() != Looper.myLooper())
                        withContext(Dispatchers.Main) {
                            onRequestSuccess(taskEntity)
                        }
                    else onRequestSuccess(taskEntity)
                } else {
                    if (request.isSuccess) {
                        logInfo("任务组件没有数据返回!!")
                        onRequestFailed(
                            request.code,
                            if (!request.msg.isNullOrBlank()) request.msg else "任务组件没有数据返回!!"
                        )
                    } else {
                        onRequestFailed(request.code, request.msg)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // Cancellation is not reported as a failure; coroutine cancellation exceptions
                // extend java.util.concurrent.CancellationException, so they are caught by this
                // check.
                if (e !is CancellationException) onException(e)
            } finally {
                // Also reached by the return@launch exits and by cancellation, so onRequestEnd
                // runs once for each request.
                onRequestEnd()
            }
        }
    }

    /**
     * Delegates to CoroutineSupport.cancel; a resulting CancellationException skips onException
     * but still reaches onRequestEnd.
     */
    fun cancel() = coroutineSupport.cancel()
}

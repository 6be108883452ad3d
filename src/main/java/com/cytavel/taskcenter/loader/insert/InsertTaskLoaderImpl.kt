/*
 * Loads a pop-up task card. load sends a task request marked as an insert component. On success it
 * builds the pop-up from the task's style link and task group through the cube insert loader,
 * which needs an Activity. Load results go to the listener, and clicks, exposure and load failures
 * go to a DSLResultAdapter.
 */
package com.cytavel.taskcenter.loader.insert

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.loader.WKLoaderCenter
import com.cytavel.magiccube.loader.WKLoaderParam
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertLoaderListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.taskcenter.ext.StarterUtils
import com.cytavel.taskcenter.loader.BaseTaskLoader
import com.cytavel.taskcenter.loader.TaskRequester
import com.cytavel.taskcenter.loader.insert.listener.IInsertLoaderListener
import com.cytavel.taskcenter.loader.listener.DSLResultAdapter
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity

/** Requests the scene's task, then loads its card style into a pop-up for an activity context. */
class InsertTaskLoaderImpl(
    context: Context,
    private var params: TaskParams,
    private var listener: IInsertLoaderListener?
) : BaseTaskLoader(context), IInsertTaskLoader {

    private var requester: TaskRequester<HBTaskEntity>? = null

    override fun load(params: TaskParams) {
        this.params = params
        // Cancelling any request still in flight means only the latest load reaches showInsert.
        requester?.cancel()
        val request = HBTaskRequest(params).apply { componentType = ComponentType.INSERT.value }
        requester = object : TaskRequester<HBTaskEntity>(request, listener) {
            // An insert needs no further data, so the token entity itself becomes the result data.
            override suspend fun fetchData(taskEntity: HBTaskEntity): HBTaskEntity = taskEntity

            override fun handleSuccess(result: com.cytavel.taskcenter.loader.SuccessResult<HBTaskEntity>) {
                val entity = result.data ?: return
                showInsert(entity)
            }
        }.also { it.request() }
    }

    private fun showInsert(entity: HBTaskEntity) {
        // Only an Activity can host the pop-up, so any other context fails with code -103.
        val activity = getContext() as? Activity
        if (activity == null) {
            listener?.onLoadFailed(-103, "context is not an activity")
            return
        }
        val adapter = DSLResultAdapter(entity).apply { bean.componentType = ComponentType.INSERT }
        // The cube's data map takes non-null values only, so null entries are dropped:
        // {taskStatus=1, extra=null} is passed as {taskStatus=1}.
        val param = WKLoaderParam.Builder()
            .url(entity.displayStyleLink)
            .data(entity.unionTaskGroup.filterValues { it != null }.mapValues { it.value!! })
            .callNativeListener(object : IOnCubeCallNativeListener {
                // Each native call is reported as a click, and a non-blank url in it is also
                // opened from the activity.
                override fun onCallNative(params: Map<String, Any>) {
                    adapter.onClick(params)
                    (params["url"] as? String)?.takeIf { it.isNotBlank() }?.let { StarterUtils.start(activity, it) }
                }
            })
            .build()
        WKLoaderCenter.createInsertLoader(activity, object : IWKInsertLoaderListener {
            override fun onLoadStart() {}

            override fun onLoadSuccess(wk: IWKInsert) {
                // Exposure is reported when the pop-up finishes loading, not when the page shows
                // it.
                adapter.onExpose()
                listener?.onLoadSuccess(wk)
            }

            override fun onLoadFailed(code: Int, message: String?) {
                adapter.onLoadFailed(code, message)
                listener?.onLoadFailed(code, message)
            }
        }).load(param)
    }

    /**
     * Releasing on destroy cancels the request and drops the listener, so no load result reaches a
     * destroyed page.
     */
    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    override fun release() {
        requester?.cancel()
        // After this, the listener calls made by a pop-up load already under way do nothing.
        listener = null
    }
}

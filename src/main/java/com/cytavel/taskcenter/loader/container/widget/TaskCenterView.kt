/*
 * A frame layout that shows a task's media view and hides itself when loading fails. load creates
 * the container loader once and reuses it afterwards; the loader's success callback feeds
 * bindResult and its failure callback hides the view. bindResult keeps one TaskResult across loads
 * and swaps only its adapter. It then loads the media in a coroutine, makes the media view the
 * only child and reports the outcome to the current IOnContainerListener. Exposure events go to
 * the adapter's onExpose.
 */
package com.cytavel.taskcenter.loader.container.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.easy.expose.ExposureFrameLayout
import com.cytavel.easy.expose.IExposureCallback
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.taskcenter.TaskCenter
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.removeFromParent
import com.cytavel.taskcenter.loader.container.IContainerTaskLoader
import com.cytavel.taskcenter.loader.container.listener.IContainerLoaderListener
import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener
import com.cytavel.taskcenter.loader.listener.IReleasable
import com.cytavel.taskcenter.loader.listener.TaskResult
import kotlinx.coroutines.launch

class TaskCenterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ExposureFrameLayout(context, attrs, defStyleAttr) {
    private val support = CoroutineSupport()
    private var loader: IContainerTaskLoader? = null
    private var taskResult: TaskResult? = null
    internal var mOnContainerListener: IOnContainerListener? = null

    val taskStatus: String?
        get() = taskResult?.adapter?.bean?.taskStatus

    internal val lp =
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { gravity = Gravity.CENTER_HORIZONTAL }

    fun load(params: TaskParams, listener: IOnContainerListener? = null) {
        mOnContainerListener = listener

        // The wrapper's callbacks read mOnContainerListener when they fire rather than capturing
        // it, so on a reused loader the listener passed to the most recent call receives results.
        if (loader == null) {
            loader = TaskCenter.createContainerTaskLoader(context, params,
                object : IContainerLoaderListener.ContainerLoaderListenerWrapper() {
                    override fun onLoadSuccess(result: TaskResult) {
                        bindResult(result, mOnContainerListener)
                    }

                    override fun onLoadFailed(code: Int, message: String?) {
                        mOnContainerListener?.onFailed(code, message)
                        handleFailed()
                    }
                })
        }
        loader?.load(params)
    }

    fun bindResult(taskResult: TaskResult, listener: IOnContainerListener? = null) {
        setExposureCallback(ExposureCallbackImpl(taskResult))
        mOnContainerListener = listener
        // Keep the existing result and only swap in the new adapter
        if (this.taskResult != null) {
            this.taskResult!!.updateAdapter(taskResult.adapter)
        } else {
            this.taskResult = taskResult
        }
        // When getMedia returns null nothing is launched, so neither visibility nor any listener
        // changes.
        this.taskResult!!.getMedia(context)?.apply {
            val v = this.mediaView
            support.launch {
                val code = loadMediaSuspend()
                val childAt = getChildAt(0)
                // The children are rebuilt unless the media view is already the only child. A
                // different old child that is IReleasable is released first, and the media view is
                // detached from any other parent because Android rejects adding a view that still
                // has one.
                if (childCount != 1 || v != childAt) {
                    if (v != childAt && childAt is IReleasable) {
                        childAt.release()
                    }
                    removeAllViews()
                    v.removeFromParent()
                    addView(v, lp)
                }
                // A code of 0 counts as success; any other code is reported as -102 both to the
                // adapter and to the listener, and the view is hidden.
                if (code == 0) {
                    handleSuccess()
                    mOnContainerListener?.onSuccess()
                } else {
                    taskResult.adapter.onLoadFailed(-102, "dsl load failed")
                    mOnContainerListener?.onFailed(-102, "dsl load failed")
                    handleFailed()
                }
            }
        }
    }

    internal fun handleSuccess() {
        setVisible(true)
    }

    internal fun handleFailed() {
        setVisible(false)
    }

    /**
     * exposeTime is not used; each show call forwards one exposure to the adapter of the result
     * captured when the callback was set.
     */
    class ExposureCallbackImpl(private val taskResult: TaskResult) : IExposureCallback {

        override fun show(exposeTime: Int) {
            taskResult.adapter.onExpose()
        }
    }
}

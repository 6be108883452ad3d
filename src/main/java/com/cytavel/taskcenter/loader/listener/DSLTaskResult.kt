package com.cytavel.taskcenter.loader.listener

import android.content.Context
import android.widget.FrameLayout
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.taskcenter.ext.StarterUtils
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * A task drawn by its card style: the style at the adapter's style link, drawn with the task group.
 * A click with a `url` opens that page once logged in; every click is reported to the page.
 */
class DSLTaskResult(adapter: DSLResultAdapter) : TaskResult(adapter) {

    private var view: TaskCardView? = null

    override fun getMedia(context: Context): TaskMedia? {
        val link = adapter.bean.displayStyleLink
        if (link.isNullOrBlank()) return null
        val cardView = view?.takeIf { it.context == context } ?: TaskCardView(context).also { view = it }
        return TaskMedia(cardView) { cardView.render(link, adapter) }
    }

    class TaskCardView(context: Context) : FrameLayout(context), IReleasable {
        private val box = MagicBoxLayout(context).also { addView(it) }

        /** 0 once the card shows, -1 when it could not be loaded or drawn. */
        suspend fun render(link: String, adapter: DSLResultAdapter): Int = suspendCancellableCoroutine { cont ->
            val listener = object : IOnCubeCallNativeListener {
                override fun onCallNative(params: Map<String, Any>) {
                    adapter.onClick(params)
                    (params["url"] as? String)?.takeIf { it.isNotBlank() }?.let { StarterUtils.start(context, it) }
                }
            }
            box.setOnLoadStateListener(object : OnLoadStateListener {
                override fun onLoadSuccess() {
                    if (cont.isActive) cont.resume(0)
                }

                override fun onLoadFailed(code: Int, msg: String) {
                    if (cont.isActive) cont.resume(-1)
                }
            })
            box.loadWithStyleUrl(link, adapter.bean.data, MagicInfo.Builder().withCallNativeListener(listener).build()) {
                listener.onCallNative(mapOf("url" to it))
            }
        }

        override fun release() {
            box.release()
        }
    }
}

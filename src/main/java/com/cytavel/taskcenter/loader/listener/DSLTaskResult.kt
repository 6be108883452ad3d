package com.cytavel.taskcenter.loader.listener

import android.content.Context
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.cytavel.magiccube.loader.CardRenderer
import com.cytavel.magiccube.loader.WKLoaderCenter
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.taskcenter.ext.StarterUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A task drawn by its card style: the DSL at the adapter's style link, rendered with the task group.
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

        suspend fun render(link: String, adapter: DSLResultAdapter): Int {
            val dsl = try {
                withContext(Dispatchers.IO) { JSON.parseObject(WKLoaderCenter.readDsl(context, link)) }
            } catch (e: Exception) {
                e.printStackTrace()
                return -1
            }
            val listener = object : IOnCubeCallNativeListener {
                override fun onCallNative(params: Map<String, Any>) {
                    adapter.onClick(params)
                    (params["url"] as? String)?.takeIf { it.isNotBlank() }?.let { StarterUtils.start(context, it) }
                }
            }
            val card = CardRenderer(context, adapter.bean.data, listener).render(dsl) ?: return -1
            removeAllViews()
            addView(card)
            return 0
        }

        override fun release() {
            removeAllViews()
        }
    }
}

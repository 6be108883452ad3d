/*
 * Inflates layouts ahead of time on one background thread and files the results in per-key queues
 * for later pickup. Callers queue PreloadViewItem entries through preloadLayout,
 * preloadByModuleCache or addView. startInflate then submits each queued item to the executor, but
 * only after setEnable(true). The executor inflates each item with a BasicInflater and appends the
 * view to the deque for its key. getLayout polls one view from that deque, so each prepared view
 * is handed out once, and an unknown or drained key yields null.
 */
package com.cytavel.library.lego.service.cache

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.LayoutInflaterCompat
import com.cytavel.library.lego.engine.service.IPreLoadLayoutService
import com.cytavel.library.lego.engine.support.cache.ModuleCacheManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque

/**
 * 使用该预加载view需要注意：
 * 1、预加载view按组件，即每个组件预加载出来的view，只会被用在同一个组件中
 * 2、组件中解析时，需要先判断viewMap中是否有现成的view，如果没有则按正常流程inflate
 */
internal class PreloadViewManager : IPreLoadLayoutService {

    /**
     * Items waiting to be inflated. The copy-on-write list lets inflateViews iterate while other
     * callers add entries.
     */
    var mViews: MutableList<PreloadViewItem> = CopyOnWriteArrayList()

    /**
     * A single worker, so inflations run one after another in the order they were submitted.
     */
    private val mThreadPool = Executors.newSingleThreadExecutor()

    /**
     * Maps a key to its ready views. The blocking deque lets the worker thread add views while
     * getLayout polls them from another thread.
     */
    private val viewMap = ConcurrentHashMap<String, LinkedBlockingDeque<View>>()

    /**
     * Off by default. Until setEnable(true) is called, items can still be queued, but inflateViews
     * and asyncInflate submit nothing.
     */
    private var enable = false

    /**
     * Adds count items for one layout and starts inflation at once. A count of 0 or less adds
     * nothing, but startInflate is still called.
     */
    override fun preloadLayout(context: Context?, layoutKey: String, layoutId: Int, parent: ViewGroup?, count: Int) {
        for (i in 0 until count) {
            mViews.add(PreloadViewItem(layoutKey, layoutId, parent))
        }

        startInflate(context)
    }

    /**
     * Reads the page's cached list of layouts to preload, resolves each layout name to a resource
     * id and queues module.count items for each one. Modules with an empty name are skipped.
     */
    override fun preloadByModuleCache(context: Context?, pageKey: String, parent: ViewGroup?) {
        if (context == null) {
            return
        }
        val cacheManager = ModuleCacheManager(context, pageKey)
        val cacheModules = cacheManager.readPreLayouts()

        cacheModules?.forEach { module ->
            if (module.layoutResName.isNotEmpty()) {
                val layoutId = getLayoutId(context, module.layoutResName)
                // A result of 0 means no layout with that name exists in the app package, so the
                // module is dropped rather than queued.
                if (layoutId == 0) {
                    return@forEach
                }
                repeat(module.count) {
                    mViews.add(
                        PreloadViewItem(
                            module.layoutKey,
                            layoutId,
                            parent
                        )
                    )
                }
            }
        }

        startInflate(context)
    }

    /**
     * Returns 0 both when the name is unknown and when the lookup throws.
     */
    private fun getLayoutId(context: Context, layoutName: String): Int {
        return try {
            context.resources.getIdentifier(layoutName, "layout", context.packageName)
        } catch (e: Exception) {
            0
        }
    }


    /**
     * Only queues items. Nothing is inflated until a later startInflate call.
     */
    override fun addView(layoutKey: String, layoutId: Int, parent: ViewGroup?, count: Int) {
        repeat(count) {
            mViews.add(PreloadViewItem(layoutKey, layoutId, parent))
        }
    }

    override fun startInflate(context: Context?) {
        inflateViews(context)
    }

    override fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    private fun inflateViews(context: Context?) {
        // Returns without work when the list is empty or preloading is disabled. A null context
        // also skips every item.
        if (mViews.isEmpty() or !enable) {
            return
        }
        context?.let {
            mViews.forEach { item ->
                asyncInflate(context, item)
            }
        }
    }

    private fun asyncInflate(context: Context, item: PreloadViewItem?) {
        // Skips items with layout id 0 or an inflation already running. enable is checked again
        // here because it can change between calls.
        if (item == null
            || item.layoutResId == 0
            || item.inflating
            || !enable
        ) {
            return
        }
        inflateWithThreadPool(context, item)
    }

    private fun onAsyncInflateStart(item: PreloadViewItem) {
        item.inflating = true
    }

    private fun onAsyncInflateEnd(item: PreloadViewItem, success: Boolean) {
        item.inflating = false
        if (success) {
            setView(item.inflateKey, item.view)
        }
    }

    private fun inflateWithThreadPool(context: Context, item: PreloadViewItem) {
        mThreadPool.execute {
            // Checked again on the worker because the item may have been cancelled, or started by
            // an earlier task, between submit and run.
            if (item.inflating || item.cancelled) {
                return@execute
            }

            try {
                onAsyncInflateStart(item)

                // With attachToRoot false, the parent only supplies layout params and the view is
                // not added to it.
                item.view = BasicInflater(context)
                    .inflate(item.layoutResId, item.parent, false)

                onAsyncInflateEnd(item, true)
            } catch (t: RuntimeException) {
                onAsyncInflateEnd(item, false)
            }
        }
    }

    private fun setView(key: String, view: View?) {
        if (view == null) return

        // The deque for a key is created on first use. Views are appended at the tail, so
        // getLayout hands them out in the order they were inflated.
        var deque = viewMap[key]
        if (deque == null) {
            deque = LinkedBlockingDeque()
            viewMap[key] = deque
        }
        deque.add(view)
    }

    /**
     * @param key 组件的key
     */
    override fun getLayout(key: String, context: Context?): View? {
        val deque = viewMap[key]
        // poll returns null for an empty deque, just as a missing key gives null, so the caller
        // inflates normally.
        return deque?.poll()
    }

    /**
     * For unqualified tag names, this inflater tries the system widget packages first. In an
     * AppCompat activity it installs the activity's delegate as Factory2, so AppCompat widget
     * substitution still applies.
     */
    private class BasicInflater(context: Context) : LayoutInflater(context) {

        companion object {
            /**
             * 系统 View 所在的包名前缀
             */
            private val PACKAGE_PREFIXES = arrayOf(
                "android.widget.",
                "android.webkit.",
                "android.app."
            )
        }

        init {
            // Only AppCompatActivity contexts get the delegate factory. Any other context inflates
            // plain framework views.
            if (context is AppCompatActivity) {
                val delegate = context.delegate

                if (delegate is Factory2) {
                    LayoutInflaterCompat.setFactory2(this, delegate)
                }
            }
        }

        override fun cloneInContext(newContext: Context): LayoutInflater {
            return BasicInflater(newContext)
        }

        @Throws(ClassNotFoundException::class)
        override fun onCreateView(name: String, attrs: AttributeSet): View {
            // For example, the tag TextView is tried as android.widget.TextView first. A miss
            // throws ClassNotFoundException and the next prefix is tried.
            for (packagePrefix in PACKAGE_PREFIXES) {
                try {
                    val view = createView(name, packagePrefix, attrs)

                    if (view != null) return view

                } catch (e: ClassNotFoundException) {
                    //加载失败，交给原逻辑处理
                }

            }
            // If none of the three prefixes matches, this falls back to the base inflater's own
            // lookup, which uses the android.view. prefix.
            return super.onCreateView(name, attrs)
        }
    }

}

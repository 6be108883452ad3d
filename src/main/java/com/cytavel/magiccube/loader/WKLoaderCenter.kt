package com.cytavel.magiccube.loader

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener
import com.cytavel.magiccube.loader.insert.IWKInsertLoader
import com.cytavel.magiccube.loader.insert.IWKInsertLoaderListener
import com.cytavel.magiccube.utils.runAsync
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * Creates loaders of card pop-ups ("inserts"): the card's DSL JSON is read from its url (http(s),
 * file: or `asset:///path`), rendered by [CardRenderer] with the caller's data, and shown in a dialog.
 */
object WKLoaderCenter {
    /** DSL text by url, kept once read. */
    private val dslCache = ConcurrentHashMap<String, String>()
    private val main = Handler(Looper.getMainLooper())

    fun createInsertLoader(activity: Activity, listener: IWKInsertLoaderListener): IWKInsertLoader =
        object : IWKInsertLoader {
            override fun load(param: WKLoaderParam) {
                val url = param.url
                listener.onLoadStart()
                if (url.isNullOrEmpty()) {
                    listener.onLoadFailed(-1, "url is empty")
                    return
                }
                runAsync {
                    val dsl = try {
                        JSON.parseObject(readDsl(activity, url))
                    } catch (e: Exception) {
                        main.post { listener.onLoadFailed(-2, e.message) }
                        return@runAsync
                    }
                    main.post {
                        if (activity.isFinishing || activity.isDestroyed) {
                            listener.onLoadFailed(-3, "activity finished")
                        } else {
                            listener.onLoadSuccess(InsertDialog(activity, dsl, param))
                        }
                    }
                }
            }
        }

    /** The DSL text at [url], read once and kept. */
    internal fun readDsl(context: Context, url: String): String = dslCache.getOrPut(url) {
        if (url.startsWith("asset:///")) {
            context.assets.open(url.removePrefix("asset:///")).use { String(it.readBytes()) }
        } else {
            URL(url).openStream().use { String(it.readBytes()) }
        }
    }

    private class InsertDialog(activity: Activity, dsl: JSONObject, param: WKLoaderParam) : IWKInsert {
        private val dialog = Dialog(activity)
        private var listener: IWKInsertDialogListener? = null
        private var byUser = true

        init {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val root = CardRenderer(activity, param.data, param.callNativeListener).render(dsl)
            dialog.setContentView(root ?: View(activity))
            dialog.setCanceledOnTouchOutside(param.canceledOnTouchOutside)
            dialog.window?.apply {
                setGravity(param.gravity)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(param.dimAmount)
            }
            dialog.setOnShowListener { listener?.onShowing() }
            dialog.setOnDismissListener {
                listener?.onDismiss(byUser)
                byUser = true
            }
        }

        override fun show() = dialog.show()

        override fun dismiss() {
            if (!dialog.isShowing) return
            byUser = false
            dialog.dismiss()
        }

        override fun isShowing() = dialog.isShowing

        override fun setDialogListener(listener: IWKInsertDialogListener?) {
            this.listener = listener
        }
    }
}

package com.cytavel.magiccube.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.cytavel.magiccube.loader.CardRenderer
import com.cytavel.magiccube.loader.WKLoaderCenter
import com.cytavel.magiccube.utils.runAsync
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo

/**
 * A card in place: reads the card's DSL from its style url and shows it rendered with the given data.
 * A click whose map holds a `url` goes to the url handler; any other click map goes to the
 * MagicInfo's call-native listener.
 */
class MagicBoxLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val main = Handler(Looper.getMainLooper())
    /** Counts loads, so that only the latest load's result is shown. */
    private var generation = 0

    /** Starts loading; 0 when a load started, -1 when there is no url. */
    fun loadWithStyleUrl(
        url: String?,
        data: Map<String, Any?>?,
        magicInfo: MagicInfo? = null,
        urlHandler: ((String) -> Unit)? = null
    ): Int {
        if (url.isNullOrEmpty()) return -1
        val load = ++generation
        val listener = object : IOnCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any>) {
                val target = params["url"] as? String
                if (!target.isNullOrEmpty() && urlHandler != null) urlHandler(target)
                else magicInfo?.callNativeListener?.onCallNative(params)
            }
        }
        runAsync {
            val dsl = try {
                JSON.parseObject(WKLoaderCenter.readDsl(context, url))
            } catch (e: Exception) {
                e.printStackTrace()
                return@runAsync
            }
            main.post {
                if (load != generation) return@post
                removeAllViews()
                CardRenderer(context, data ?: emptyMap(), listener).render(dsl)?.let { addView(it) }
            }
        }
        return 0
    }

    fun loadStyleUrl(url: String?, data: Map<String, Any?>?, magicInfo: MagicInfo?): Int =
        loadWithStyleUrl(url, data, magicInfo)

    /** Drops the shown card and any load under way. */
    fun release() {
        generation++
        removeAllViews()
    }
}

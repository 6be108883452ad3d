package com.cytavel.magiccube.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCardClickListener
import com.cytavel.magiccube.v2.click.dialog.AlertDialogLoading
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.v2.reports.session.SessionResult

/**
 * A card in place: a [MagicCard] that loads the card's style from its url and shows it bound to the
 * given data. Links the card opens go to the url handler when one is given (else to the app's
 * router); its `callNative` calls go to the MagicInfo's listener, its `alert` shows a dialog and its
 * `ajax` requests run in the box's coroutine scope.
 */
class MagicBoxLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var card: MagicCard? = null
    private val coroutineSupport = CoroutineSupport()
    private var loadStateListener: OnLoadStateListener? = null

    /** Told whether each load drew the card. */
    fun setOnLoadStateListener(listener: OnLoadStateListener?) {
        loadStateListener = listener
    }

    /** Starts loading; 0 when a load started, -1 when there is no url. */
    fun loadWithStyleUrl(
        url: String?,
        data: Map<String, Any?>?,
        magicInfo: MagicInfo? = null,
        urlHandler: ((String) -> Unit)? = null
    ): Int {
        if (url.isNullOrEmpty()) return -1
        val config = MagicConfig.Builder()
            .withContext(context)
            .withSession(SessionResult())
            .withMagicInfo(magicInfo)
            .withSceneName(magicInfo?.scene)
            .withCoroutineSupport(coroutineSupport)
            .withLoading(AlertDialogLoading(context))
            .apply {
                if (urlHandler != null) withClickListener(object : IOnCardClickListener {
                    override fun onClick(url: String?) {
                        if (!url.isNullOrEmpty()) urlHandler(url)
                    }
                })
            }
            .build()
        val card = this.card ?: MagicCard(this).also { this.card = it }
        loadStateListener?.let { card.setOnLoadStateListener(it) }
        card.loadStyle(url, data ?: emptyMap(), config)
        return 0
    }

    fun loadStyleUrl(url: String?, data: Map<String, Any?>?, magicInfo: MagicInfo?): Int =
        loadWithStyleUrl(url, data, magicInfo)

    /**
     * Drops the shown card and any load under way (callers may be off the main thread: the removal then
     * goes on the main queue at once, ahead of the next load's drawing, even before this view is attached).
     */
    fun release() {
        card?.destroy()
        card = null
        val main = android.os.Looper.getMainLooper()
        if (android.os.Looper.myLooper() == main) removeAllViews() else android.os.Handler(main).post { removeAllViews() }
    }
}

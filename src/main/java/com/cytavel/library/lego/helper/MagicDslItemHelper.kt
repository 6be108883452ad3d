package com.cytavel.library.lego.helper

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.AbstractLayoutInterceptor
import com.cytavel.library.lego.core.LayoutParam
import com.cytavel.library.lego.engine.IDslItemHelper
import com.cytavel.library.lego.engine.support.CoroutineSupport
import com.cytavel.library.lego.utils.LegoTrackHelper
import com.cytavel.magiccube.widget.MagicBoxLayout

/**
 * Draws the items of dynamic modules (types 2, 3 and 5) as magiccube cards: an item is the module
 * data when it is a map, or each map of its list; the item names its card's style in "dslUrl" and
 * is the card's data. A card's interceptors read its latest data, so a refresh shows in place.
 */
class MagicDslItemHelper : IDslItemHelper {
    private val cardData = HashMap<String, Any?>()

    /** Cards answer their own bridges (MagicBoxLayout), so there is nothing to set up first. */
    override fun createBridge(moduleData: Any?) {}

    override fun createLayoutInterceptor(coroutineSupport: CoroutineSupport, data: Any?, cardKey: String) =
        createLayoutInterceptorV2(coroutineSupport, data, cardKey, null)

    override fun createLayoutInterceptorV2(
        coroutineSupport: CoroutineSupport,
        data: Any?,
        cardKey: String,
        layoutParam: LayoutParam?
    ): AbstractLayoutInterceptor? {
        if (data !is List<*> && data !is Map<*, *>) return null
        cardData[cardKey] = data
        return object : AbstractLayoutInterceptor() {
            override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                SimpleViewHolder(MagicBoxLayout(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                })

            override fun interceptBind(holder: RecyclerView.ViewHolder, position: Int): Boolean {
                val box = holder.itemView as? MagicBoxLayout ?: return false
                val item = itemAt(cardData[cardKey], position) ?: return true
                box.loadStyleUrl(item["dslUrl"]?.toString(), item, null)
                return true
            }
        }
    }

    /** Reports an item's exposure with its "trackParam" (categoryId, pageId, moduleId, businessInfo). */
    override fun onExpose(item: Any?) {
        val track = (item as? Map<*, *>)?.get("trackParam") as? Map<*, *> ?: return
        val categoryId = track["categoryId"] as? String ?: return
        val pageId = track["pageId"] as? String ?: return
        val moduleId = track["moduleId"] as? String ?: return
        LegoTrackHelper.trackExpose(categoryId, pageId, moduleId, track["businessInfo"] as? Map<*, *>)
    }

    @Suppress("UNCHECKED_CAST")
    private fun itemAt(data: Any?, position: Int): Map<String, Any?>? = when (data) {
        is List<*> -> data.getOrNull(position)
        else -> data.takeIf { position == 0 }
    } as? Map<String, Any?>
}

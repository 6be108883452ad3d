/*
 * Deprecated card that renders one MagicBoxLayout from dslUrl using the latest module data.
 * onDataRefresh stores the data and calls show. getItemCount is 1 only when both data and a
 * non-empty dslUrl exist. onBindViewHolder hands the data as a map to bindDslView, which loads the
 * style inside coroutineSupport, cancelled in onDestroy. Each valid exposure reports tracking
 * fields taken from the data's "trackParam" entry or the card's own trackParam.
 */
package com.cytavel.library.lego.helper

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.LegoTrackHelper
import com.cytavel.magiccube.widget.MagicBoxLayout
import kotlinx.coroutines.launch

@Deprecated("不再建议使用,请使用 [DynamicCard]")
open class MagicDslCard : SimpleCard() {

    protected open var cardData: Any? = null
    protected open val coroutineSupport = CoroutineSupport()

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        cardData = moduleData
        show()
    }


    protected fun reportTrackEvent() {
        if (itemCount <= 0) {
            return
        }
        // Any Exception raised while reading fields or tracking is caught and ignored.
        try {
            val map = cardData?.let {
                it as? Map<*, *>
            }
            // The data's own "trackParam" entry wins; the card's trackParam is used when the data
            // is not a map or lacks that key.
            val trackParamMap = map?.get("trackParam") ?: trackParam
            trackParamMap?.let {
                (it as? Map<*, *>)?.let {
                    // A missing or non-String categoryId, pageId or moduleId ends the method
                    // without tracking; businessInfo is optional and becomes null unless it is a
                    // HashMap.
                    val categoryId = it["categoryId"] as? String ?: return
                    val pageId = it["pageId"] as? String?: return
                    val moduleId = it["moduleId"] as? String?: return
                    val businessInfo = it["businessInfo"] as? HashMap<*, *>
                    LegoTrackHelper.trackExpose(categoryId, pageId, moduleId, businessInfo)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    /**
     * Subclasses may return another holder, but the default bindDslView only acts when itemView is
     * a MagicBoxLayout.
     */
    protected open fun createDslViewHolder(context: Context): RecyclerView.ViewHolder {
        return SimpleViewHolder(MagicBoxLayout(context))
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return context?.let {
            createDslViewHolder(it)
        } ?: SimpleViewHolder(View(context))
    }

    protected open fun bindDslView(holder: RecyclerView.ViewHolder, dataMap: Map<String, Any>) {
        val magicBoxLayout = holder.itemView as? MagicBoxLayout ?: return
        // Runs inside coroutineSupport, so cancel in onDestroy also ends this launch.
        coroutineSupport.launch {
            magicBoxLayout.loadStyleUrl(dslUrl, dataMap, null)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        val context = context ?: return
        // Binding is skipped while the Activity is finishing.
        if (context is Activity && context.isFinishing) {
            return
        }
        // Data that is not a Map leaves the view unbound; the unchecked cast assumes String keys.
        val dataMap = cardData as? Map<String, Any> ?: return
        bindDslView(holder, dataMap)
    }

    override fun getItemCount(): Int {
        val cardData = cardData
        val hasData = cardData != null
        val hasUrl = !dslUrl.isNullOrEmpty()
        return if (hasData && hasUrl) {
            1
        } else {
            0
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineSupport.cancel()
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        // Every valid exposure reports again; reportTrackEvent itself returns when the count is 0.
        reportTrackEvent()
    }
}

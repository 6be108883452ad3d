/*
 * Binds a single header row above a waterfall list from a module map. setItemData stores the map,
 * computes horizontal padding from the layout config and requests a refresh; the item count is one
 * only when the map is non-empty. Binding fills the title and description from "moduleTitle" and
 * "moduleDesc". Tapping the description opens "moduleUrl", giving the layout config the first
 * chance to handle it.
 */
package com.cytavel.library.lego.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.cytavel.library.lego.core.AbstractLayoutBinder
import com.cytavel.library.lego.initializer
import com.cytavel.ads.utils.DpUtils
import com.cytavel.library.lego.utils.singleClick

/**
 * 为瀑布流头部的title
 */
class LegoItemHeader(
    private val context: Context,
    private var notifyBySelf: Boolean = true
) : AbstractLayoutBinder() {

    private var itemData: Map<*, *>? = null

    /**
     * Padding in pixels. A value of 0 means not yet computed, so it is retried on later
     * setItemData calls while the configured padding is not positive.
     */
    private var padding = 0

    override fun setNotifyBySelf(notifyBySelf: Boolean) {
        this.notifyBySelf = notifyBySelf
    }

    override fun isNotifyBySelf(): Boolean {
        return notifyBySelf
    }

    fun getContext(): Context {
        return context
    }

    override fun getItemCount(): Int {
        // A null map and an empty map both yield zero rows.
        return if (itemData.isNullOrEmpty()) 0 else 1
    }

    fun setItemData(itemData: Map<*, *>?) {
        this.itemData = itemData
        updatePadding()
        notifyDataChanged()
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val headerView =
            LayoutInflater.from(context).inflate(R.layout.lego_default_item_header, null)
        return ItemHeaderViewHolder(headerView)
    }

    /**
     * Converts the configured dp value once, e.g. 16 dp through DpUtils.dp2px. A missing or
     * non-positive value leaves the padding at 0.
     */
    private fun updatePadding() {
        if (0 == padding) {
            val screenPadding = layoutConfig?.getItemPadding() ?: 0F
            if (0F < screenPadding) {
                padding = DpUtils.dp2px(screenPadding)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        viewType: Int
    ) {
        if (holder is ItemHeaderViewHolder) {
            // Hides a recycled row whose data was cleared. The row is made visible again only at
            // the end of a full bind.
            if (itemData.isNullOrEmpty()) {
                holder.itemView.visibility = View.GONE
                return
            }
            holder.itemView.setPadding(padding, 0, padding, 0)
            holder.getTitleView()?.text = itemData?.get("moduleTitle")?.toString() ?: ""
            holder.getDescView()?.text = itemData?.get("moduleDesc")?.toString() ?: ""
            // The click handler reads itemData when clicked, so it uses the latest map rather than
            // the one present at bind time.
            holder.getDescView()?.setOnClickListener { view ->
                singleClick {
                    // Despite its name, uri holds the item view's Context, which is passed as the
                    // first argument to both URL handlers.
                    val uri = holder.itemView.context
                    val gotoUrl = itemData?.get("moduleUrl")?.toString()
                    // 布局配置已处理跳转时不再走默认跳转
                    if (layoutConfig?.handleUrl(
                            uri, gotoUrl,
                            adapter?.getCardKey(), itemData
                        ) == true
                    ) {
                        return@singleClick
                    }
                    // Falls back to the global initializer, when one is present, if the layout
                    // config did not return true.
                    initializer?.openUrl(uri, gotoUrl, adapter?.getCardKey())
                }
            }
            holder.itemView.visibility = View.VISIBLE

        }
    }

    class ItemHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Either view is null if the header layout lacks that id, and binding then skips that
         * field.
         */
        private var titleView: TextView? = itemView.findViewById<TextView>(R.id.titleTv)
        private var descView: TextView? = itemView.findViewById<TextView>(R.id.desTv)

        fun getTitleView(): TextView? {
            return titleView
        }

        fun setTitleView(title: TextView?) {
            this.titleView = title
        }

        fun getDescView(): TextView? {
            return descView
        }

        fun setDescView(descView: TextView?) {
            this.descView = descView
        }

    }
}

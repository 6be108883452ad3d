/*
 * Binds one search result row: each bind sets a click handler that reports the clicked view, the
 * bound position and the item to the listener set beforehand, then writes the search keyword into
 * the item's data and loads the row's MagicBoxLayout from a style URL looked up by the item's
 * dslKey.
 */
package com.pet.virtual.main.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.support.alert.PetAlertPreload
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.Logger
import com.pet.virtual.main.model.entity.SearchProcessItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 搜索结果
 */
class PetSearchingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Nullable, and while it is unset, clicks on the row do nothing.
     */
    private var itemClickListener: PetSearchingAdapter.OnRecycleViewItemClickListener? = null

    fun setItemClickListener(itemClickListener: PetSearchingAdapter.OnRecycleViewItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    fun onBindViewHolder(item: SearchProcessItem, position: Int, keyWords: String) {
        itemView.setOnClickListener {
            // The position is captured at bind time, so the reported index is the one passed to
            // this bind.
            itemClickListener?.onItemClick(it, position, item)
        }

        // GlobalScope ties this job to no view lifecycle. Each bind starts a new job on
        // Dispatchers.Main.immediate that writes the keyword into item.data and loads the layout.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            item.data?.put("keyword", keyWords)
            item.run {
                // Falls back to the "pet_home_search_process" key when the item has no dslKey.
                val url = PetAlertPreload.getInstance().getUrl(dslKey ?: "pet_home_search_process")
                val result: Int? = itemView.findViewById<MagicBoxLayout>(R.id.searching_magicLayout)
                    ?.loadWithStyleUrl(url, data) {

                    }
                Logger.debug("result--> $result")
            }

        }
    }
}

/*
 * Lists search-in-progress entries, handing each row, its position and the current keyword to
 * PetSearchingHolder for drawing. Clicks go through the adapter's listener, which is attached to
 * the holder on each bind. setData changes the keyword and the entries together, then redraws
 * every row.
 */
package com.pet.virtual.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.virtual.main.model.entity.SearchProcessEntity
import com.pet.virtual.main.model.entity.SearchProcessItem

/**
 * 搜索过程
 */
class PetSearchingAdapter(
    private var dataList: SearchProcessEntity,
    private var keyWords: String
) :
    RecyclerView.Adapter<PetSearchingHolder>() {
    /**
     * A listener assigned later reaches only rows bound after that; rows already on screen keep
     * the listener from their last bind.
     */
    var itemClickListener: OnRecycleViewItemClickListener? = null
    interface OnRecycleViewItemClickListener {
        fun onItemClick(view: View?, position: Int, item: SearchProcessItem)
    }

    /**
     * The keyword is updated first and the entries are copied into the entity passed at
     * construction, so the redraw after them sees both new values.
     */
    fun setData(list: SearchProcessEntity, keyWords: String) {
        this.keyWords = keyWords
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PetSearchingHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.pet_searching_item_layout, parent, false)
        )

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: PetSearchingHolder, position: Int) {
        holder.onBindViewHolder(
            dataList[position],
            position,
            keyWords
        )

        holder.setItemClickListener(itemClickListener)
    }
}

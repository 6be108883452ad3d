/*
 * Lists the records of one group, choosing a holder class from each record's type and copying the
 * adapter's settings into every new holder. Those settings are read only when a holder is created,
 * so assign isCurrentDate, mUserId, holderClick and setHaveMore before rows are built. Later
 * changes do not reach existing holders. Binding is delegated to the holder along with the group's
 * parentPosition.
 */
package com.pet.virtual.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.virtual.main.model.entity.RecordList

class LoveRecordsChildAdapter : RecyclerView.Adapter<LoveRecordsViewHolder> {
    companion object {
        const val ITEM_VIEW_TYPE_LOVE_RECORDS = 0
        const val ITEM_VIEW_TYPE_ENJOY = 1 // 享用了

    }

    var dataList: List<RecordList> = ArrayList()
    /**
     * Passed to every bind. LoveEnjoyViewHolder uses it to hide the top line of the first group's
     * first row.
     */
    var parentPosition: Int = 0
    var mUserId: String? = null
    var isCurrentDate = false
    /**
     * Changed only through setHaveMore and copied into common holders when they are created.
     */
    private var mHaveMore = false
    var holderClick: LoveRecordsCommonViewHolder.HolderClick? = null

    constructor(dataList: List<RecordList> = ArrayList(), parentPosition: Int) {
        this.dataList = dataList
        this.parentPosition = parentPosition
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 maps to the enjoy view type. Any other value, such as 0 or 2, maps to the common
        // view type.
        return when (dataList[position].type) {
            1 -> ITEM_VIEW_TYPE_ENJOY
            else -> ITEM_VIEW_TYPE_LOVE_RECORDS
        }
    }

    /**
     * Both branches return a holder, so the !! in onCreateViewHolder does not throw.
     */
    private fun newViewHolder(viewType: Int, itemView: View): LoveRecordsViewHolder? {
        return when (viewType) {
            ITEM_VIEW_TYPE_LOVE_RECORDS -> {
                // Each holder receives the full list and indexes it by position when bound.
                val holder = LoveRecordsCommonViewHolder(dataList, itemView)
                holder.holderClick = holderClick
                holder.haveMore = mHaveMore
                holder.isCurrentDate = isCurrentDate
                holder.mUserId = mUserId
                holder
            }
            else -> {
                val holder = LoveEnjoyViewHolder(dataList, itemView)
                holder.isCurrentDate = isCurrentDate
                holder
            }
        }
    }

    @LayoutRes
    private fun getItemLayoutId(viewType: Int): Int {
        return when (viewType) {
            ITEM_VIEW_TYPE_LOVE_RECORDS -> R.layout.pet_love_records_item_child
            else -> R.layout.pet_love_records_enjoy_item_child // 记录
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoveRecordsViewHolder {
        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves attaching to RecyclerView.
        return LayoutInflater.from(parent.context)
            .inflate(getItemLayoutId(viewType), parent, false)
            .let {
                newViewHolder(viewType, it)
            }!!
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: LoveRecordsViewHolder, position: Int) {
        // The holder binds itself, using parentPosition from this adapter.
        holder.onBindViewHolder(holder, position, parentPosition)
    }

    /**
     * Sends no change notification, so only holders created afterward see the new value.
     */
    fun setHaveMore(haveMore: Boolean) {
        mHaveMore = haveMore
    }

}

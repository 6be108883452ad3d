/*
 * Shows record groups in an outer RecyclerView, one row per date, and each row holds its own child
 * list of that date's records. Binding a row splits the formatted date into month and day, and
 * chooses the month badge style from DateUtil.isMonthDay. It then builds a fresh
 * LoveRecordsChildAdapter over at most three records. The same isMonthDay result and mUserId are
 * passed down to the child, and an expand tap swaps in the date's full record list.
 */
package com.pet.virtual.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.virtual.main.model.entity.Records
import com.pet.virtual.main.utils.DateUtil
import kotlinx.android.synthetic.main.pet_love_records_item.view.*

class LoveRecordsParentAdapter(var dataList: MutableList<Records>) :
    RecyclerView.Adapter<LoveRecordsParentAdapter.ViewHolder>() {
    var holderClick: LoveRecordsCommonViewHolder.HolderClick? = null
    var mUserId:String? = null

    // Clears and refills the list passed to the constructor, so the caller's list object changes
    // too; notifyDataSetChanged then redraws every row.
    fun setData(list: List<Records>) {
        this.dataList.clear()
        this.dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun appendData(data: List<Records>) {
        // start is taken before adding, so with 5 rows and 3 new ones the inserted range runs from
        // 5 to 7.
        val start = dataList.size
        this.dataList.addAll(data)
        notifyItemRangeInserted(start,data.size)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.pet_love_records_item,
            parent, false
        )
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        // A null date is treated as 0. If the formatted text splits into fewer than two parts,
        // both fields show dashes.
        val timeArray = DateUtil.timeToDate(data.date ?: 0).split("-")
        if (timeArray.size > 1) {
            holder.itemView.tv_month.text = timeArray[0]
            holder.itemView.tv_day.text = timeArray[1]
        } else {
            holder.itemView.tv_month.text = "--"
            holder.itemView.tv_day.text = "--"
        }

        val isMonthDay = DateUtil.isMonthDay(data.date ?: 0)

        if (isMonthDay) {
            holder.itemView.cl_month.background = ContextCompat.getDrawable(
                holder.itemView.context,
                R.drawable.pet_love_records_yellow_bg
            )
            holder.itemView.tv_month.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.pet_color_b28900
                )
            )
        } else {
            holder.itemView.cl_month.background = ContextCompat.getDrawable(
                holder.itemView.context,
                R.drawable.pet_love_records_gray_bg
            )
            holder.itemView.tv_month.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.pet_color_c3c3c3
                )
            )
        }

        // A null recordList clears the child adapter so a recycled row shows no stale records; an
        // empty list still gets an adapter with no rows.
        data.recordList?.take(3)?.toMutableList()?.let { mList ->
            holder.itemView.recyecleview_child.layoutManager =
                LinearLayoutManager(holder.itemView.context)
            // haveMore is counted on the full list: 5 records show 3 with haveMore true, while
            // exactly 3 records show all 3 with haveMore false.
            val haveMore = (data.recordList?.size ?: 0) > 3
            val childAdapter = LoveRecordsChildAdapter(
                mList,
                position
            )
            childAdapter.mUserId = mUserId
            childAdapter.setHaveMore(haveMore)
            childAdapter.isCurrentDate = isMonthDay
            childAdapter.holderClick = object : LoveRecordsCommonViewHolder.HolderClick {
                // Ignores its position argument. It swaps the child's list for a copy of every
                // record of this date and clears the child's haveMore, so the expand control is
                // hidden when the rows rebind.
                override fun onExpand(position: Int) {
                    // show the full record list of this day
                    if (haveMore) {
                        childAdapter.setHaveMore(false)
                        childAdapter.dataList = data.recordList?.toMutableList() ?: mutableListOf()
                        childAdapter.notifyDataSetChanged()
                    }
                }
            }
            holder.itemView.recyecleview_child.adapter = childAdapter
            // Stops the inner list from scrolling on its own inside the outer list.
            holder.itemView.recyecleview_child.isNestedScrollingEnabled = false
        } ?: run {
            holder.itemView.recyecleview_child.adapter = null
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}

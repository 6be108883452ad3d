/*
 * Binds one "enjoy" row of a timeline group. It sets the row's content text, hides the top
 * connector on the very first row of the first group, and paints the connectors and dot in one of
 * two palettes chosen by isCurrentDate. The holder indexes the same list the adapter counts, and
 * LoveRecordsChildAdapter sets isCurrentDate once when it creates the holder.
 */
package com.pet.virtual.main.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.pet.virtual.main.model.entity.RecordList

class LoveEnjoyViewHolder : LoveRecordsViewHolder {

    /**
     * This is the adapter's whole list, not a single record, so position must index the same list
     * the adapter counts.
     */
    var dataList: List<RecordList> = ArrayList()
    /**
     * Set once at creation by LoveRecordsChildAdapter. It chooses the highlighted palette over the
     * all-gray one.
     */
    var isCurrentDate = false

    constructor(dataList: List<RecordList> = ArrayList(), itemView: View) : super(itemView) {
        this.dataList = dataList
    }

    override fun onBindViewHolder(
        holder: LoveRecordsViewHolder,
        position: Int,
        parentPosition: Int
    ) {
        super.onBindViewHolder(holder, position, parentPosition)
        // The adapter passes this same object as holder. The check limits this styling to enjoy
        // rows.
        if (holder is LoveEnjoyViewHolder) {
            val contentBean = dataList[position]
            // With parentPosition 0 and position 0, the top line becomes INVISIBLE, which keeps
            // its space so the row does not shift. Every other row shows the line.
            if (parentPosition == 0 && position == 0) {
                holder.itemView.findViewById<View>(R.id.view_top_line).visibility = View.INVISIBLE
            } else {
                holder.itemView.findViewById<View>(R.id.view_top_line).visibility = View.VISIBLE
            }
            holder.itemView.findViewById<TextView>(R.id.tv_nick_name).text =
                contentBean.content
            // On the current date, the top line and the dot use the ffe799 resources while the
            // bottom line stays f3f3f3. Otherwise all three use f3f3f3.
            if (isCurrentDate) {
                holder.itemView.findViewById<View>(R.id.view_top_line)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.pet_color_ffe799
                        )
                    )
                holder.itemView.findViewById<View>(R.id.view_bottom_line)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.pet_color_f3f3f3
                        )
                    )
                holder.itemView.findViewById<View>(R.id.view_circle)
                    .setBackground(
                        ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.pet_love_records_ffe_circle_bg
                        )
                    )

            } else {
                // Both branches set all three views, so a recycled row never keeps the previous
                // row's palette.
                holder.itemView.findViewById<View>(R.id.view_top_line)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.pet_color_f3f3f3
                        )
                    )
                holder.itemView.findViewById<View>(R.id.view_bottom_line)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.pet_color_f3f3f3
                        )
                    )
                holder.itemView.findViewById<View>(R.id.view_circle)
                    .setBackground(
                        ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.pet_love_records_f3f3f3_circle_bg
                        )
                    )
            }

        }
    }
}

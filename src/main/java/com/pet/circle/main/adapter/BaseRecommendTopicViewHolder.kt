/*
 * Base view holder for recommended topic rows. onBind stores the bound topic, shows a header on
 * the first row and a footer on the last, and wires the row click to a listener. Subclasses call
 * it first, then fill in their own text.
 */
package com.pet.circle.main.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.circle.main.model.PetTopicSmartMatchInfo
import com.pet.circle.main.ubt.PostCardUBT

open class BaseRecommendTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var topicInfo: PetTopicSmartMatchInfo? = null
    //点击监听
    private var itemClickListener: OnItemClickListener? = null

    open fun onBind(position: Int, dataList: List<PetTopicSmartMatchInfo>) {
        topicInfo = dataList[position]

        // The first matching branch wins, so in a one-item list position 0 shows the header and
        // hides the footer.
        when (position) {
            0 -> {
                itemView.findViewById<View>(R.id.view_header).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.view_footer).visibility = View.GONE
            }

            dataList.size - 1 -> {
                itemView.findViewById<View>(R.id.view_header).visibility = View.GONE
                itemView.findViewById<View>(R.id.view_footer).visibility = View.VISIBLE
            }

            else -> {
                itemView.findViewById<View>(R.id.view_header).visibility = View.GONE
                itemView.findViewById<View>(R.id.view_footer).visibility = View.GONE
            }
        }

        // The click reports the position captured at bind time.
        itemView.setOnClickListener {
            itemClickListener?.onItemClick(it, position)
        }

    }

    /**
     * 点击监听
     */
    fun setOnItemClick(itemClick: OnItemClickListener?) {
        this.itemClickListener = itemClick
    }


    /**
     * Item点击监听
     */
    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }

    fun onViewAttachedToWindow() {
        // Reports an exposure for the last bound topic, with empty strings if no topic has been
        // bound.
        PostCardUBT.defaultTopicItemExpose(topicInfo?.id.orEmpty(), topicInfo?.extra_Info.orEmpty())
    }
}

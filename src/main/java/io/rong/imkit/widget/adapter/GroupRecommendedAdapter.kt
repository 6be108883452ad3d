/*
 * Renders a mixed list of recommended-group rows, where the runtime type of each item decides the
 * kind of row. Strings become title rows, except the marker string "recommendedEmpty", which
 * becomes an empty-state row; every other item becomes a content row. Callers replace all items
 * with setData or add to the end with appendData, and each holder class chosen in
 * onCreateViewHolder does its own binding.
 */
package io.rong.imkit.widget.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R

class GroupRecommendedAdapter(private var dataList: ArrayList<Any>?) :
    RecyclerView.Adapter<RecommendedBaseViewHolder>() {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        private const val RECOMMENDED_TITLE: Int = 0
        private const val RECOMMENDED_CONTENT: Int = 1
        private const val RECOMMENDED_EMPTY: Int = 2
    }


    /**
     * Clears and refills the backing list in place, then redraws every row; if the backing list is
     * null nothing is stored and zero rows are shown.
     */
    fun setData(list: List<Any>) {
        dataList?.clear()
        dataList?.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * With 5 items and 3 appended, rows 5 through 7 are announced as inserted; a null backing list
     * returns before anything is added or announced.
     */
    fun appendData(list: List<Any>) {
        // New items start where the old list ended
        val positionStart = dataList?.size ?: return
        dataList?.addAll(list)
        notifyItemRangeInserted(positionStart, list.size)
    }

    /**
     * Returns the same list object the adapter reads from; changes made through it are not
     * announced to the RecyclerView.
     */
    fun getData(): ArrayList<Any>? {
        return dataList
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecommendedBaseViewHolder {
        val view: View
        val holder: RecommendedBaseViewHolder
        when (viewType) {
            RECOMMENDED_TITLE -> {
                view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_group_recommened_title,
                        parent,
                        false
                    )
                holder = RecommendedTitleViewHolder(view)
            }
            // The empty-state row reuses the title holder, whose bind does nothing, so its layout
            // is shown as inflated.
            RECOMMENDED_EMPTY -> {
                view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_group_recommened_empty,
                        parent,
                        false
                    )
                holder = RecommendedTitleViewHolder(view)
            }
            else -> {
                view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_group_recommened_content,
                        parent,
                        false
                    )
                holder = RecommendedContentViewHolder(view)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Example: "Popular" maps to RECOMMENDED_TITLE, "recommendedEmpty" to RECOMMENDED_EMPTY,
        // and a map or a null item to RECOMMENDED_CONTENT.
        return when (val item = dataList?.get(position)) {
            is String -> if (item == "recommendedEmpty") {
                RECOMMENDED_EMPTY
            } else {
                RECOMMENDED_TITLE
            }
            else -> RECOMMENDED_CONTENT
        }
    }

    override fun onBindViewHolder(holder: RecommendedBaseViewHolder, position: Int) {
        // Hands the raw item to the holder, which interprets it according to its own class.
        holder.onBindViewHolder(holder, position, dataList?.get(position))
    }
}

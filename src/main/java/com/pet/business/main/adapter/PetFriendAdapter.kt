/*
 * Feeds a RecyclerView friend list built on HeaderBaseAdapter: position 0 gets the sort header
 * row, and other positions get a row layout chosen by the entry's type. Data lives in one mutable
 * list that setNewData replaces, add extends and clear empties, each followed by
 * notifyDataSetChanged. The header's two sort buttons restyle themselves and pass 1 or 2 to the
 * ISortTypeChange listener, which must be set before taps to have any effect. Avatar taps open a
 * user center and log a click event.
 */
package com.pet.business.main.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.adapter.compose.widget.HeaderBaseAdapter
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.vehicle.ui.shadowview.ShadowLinearLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.business.main.presenter.ISortTypeChange
import com.pet.business.utils.MPassUtils

class PetFriendAdapter(parent: ViewGroup?) : HeaderBaseAdapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * View type values; a FriendEntity whose type is 0 also gets the header layout, since the
         * stored type is returned as is.
         */
        const val FRIEND_HEAD_ITEM = 0
        const val FRIEND_NORMAL_ITEM = 1
    }

    /**
     * Null until setSortTypeChangeListener is called; sort taps on the header are dropped while it
     * is null.
     */
    private var mSortTypeChangeListener: ISortTypeChange? = null
    var parent: ViewGroup? = parent
    /**
     * Set to an empty list in init and never reassigned here, so the null-safe calls on it act on
     * that list.
     */
    private var mData: MutableList<FriendEntity>? = null

    init {
        mData = mutableListOf()
    }

    fun setSortTypeChangeListener(iSortTypeChange: ISortTypeChange) {
        mSortTypeChangeListener = iSortTypeChange
    }

    /**
     * Copies the given items into the existing list instead of keeping the caller's list, so later
     * changes to that list do not reach the adapter.
     */
    fun setNewData(list: MutableList<FriendEntity>) {
        mData?.clear()
        mData?.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        mData?.clear()
        notifyDataSetChanged()
    }

    /**
     * An empty list is skipped to avoid a needless full refresh.
     */
    fun add(list: MutableList<FriendEntity>) {
        if (list.size > 0) {
            mData?.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun getListItemCount(): Int {
        return mData?.size ?: 0
    }

    /**
     * Position 0 is the header; elsewhere a null type falls back to FRIEND_NORMAL_ITEM, e.g. type
     * null gives 1 while a stored 0 gives the header layout.
     */
    override fun getListViewType(position: Int): Int {
        return if (position == 0) {
            FRIEND_HEAD_ITEM
        } else {
            mData!![position].type ?: FRIEND_NORMAL_ITEM
        }
    }

    /**
     * Same rule as getListViewType, but public for callers outside the adapter's overrides.
     */
    fun getMultiViewType(position: Int): Int {
        return if (position == 0) {
            FRIEND_HEAD_ITEM
        } else {
            mData!![position].type ?: FRIEND_NORMAL_ITEM
        }
    }

    /**
     * Header holders get no binding here; their click handlers are set once in
     * onCreateListViewHolder.
     */
    override fun onBindListViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mData!![position]
        if (holder !is PetFriendHeadItemHolder) {
            // The last item gets rounded bottom corners
            if (position == itemCount - 1) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_friend_item).background = holder.itemView.findViewById<LinearLayout>(R.id.ll_friend_item).context.resources
                        .getDrawable(R.drawable.app_shape_btn_white_friend_item_bg)
            } else {
                // Every other row gets the square background, so a recycled view that was once the
                // last row loses its rounded corners.
                holder.itemView.findViewById<LinearLayout>(R.id.ll_friend_item).background = holder.itemView.findViewById<LinearLayout>(R.id.ll_friend_item).context.resources
                        .getDrawable(R.drawable.app_shape_btn_white_friend_item_no_radius_bg)
            }


            holder.itemView.findViewById<TextView>(R.id.tv_friend_name).text = data.name
            Glide.with(holder.itemView.context).load(data.headUrl).into(holder.itemView.findViewById<RoundedImageView>(R.id.riv_friend_heads))
            // Elvis binds tighter than >, so a null count is treated as 0 and hides the badge;
            // e.g. 3 shows "3", while 0 or null hides it.
            if (data.numCat ?: 0 > 0) {
                holder.itemView.findViewById<FrameLayout>(R.id.fl_pet_number_layout).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_pet_number).text = data.numCat?.toString()
            } else {
                holder.itemView.findViewById<FrameLayout>(R.id.fl_pet_number_layout).visibility = View.GONE
            }

            // The divider is hidden only on the last data row, judged by the list size rather than
            // by itemCount.
            if (position == (mData?.size ?: 0) - 1) {
                holder.itemView.findViewById<View>(R.id.line_view).visibility = View.GONE
            } else {
                holder.itemView.findViewById<View>(R.id.line_view).visibility = View.VISIBLE
            }

            // The listener is set again on every bind so it captures this row's data.
            holder.itemView.findViewById<RoundedImageView>(R.id.riv_friend_heads).setOnClickListener {
                val context = holder.itemView.context
                // Own avatar opens the own user center, others open the friend's
                if (SPHandle.getNamed(holder.itemView.context, "sp_miaowa_shareinfo")
                                .getString("key_miaowa_id") == data.userId) {
                    MPassUtils.goMyUserCenter(context)
                } else {
                    MPassUtils.goUserCenter(context, data.userId)
                }
                // The click is logged after navigation in both cases.
                PetUbt.trackClick(PetClickEvent("miaowa_app_home_click_friend_list", "miaowa_app_home"))
            }
        }
    }

    override fun onCreateListViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == FRIEND_HEAD_ITEM) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.pet_friend_list_layout, parent, false)
            val tvWeekSort = itemView.findViewById<TextView>(R.id.tv_week_sort)
            val tvAllSort = itemView.findViewById<TextView>(R.id.tv_all_sort)
            val llSortTitle = itemView.findViewById<LinearLayout>(R.id.ll_sort_title)
            // Each tap bolds the chosen label, resets the other to normal, swaps the title
            // background and reports 1 for the week sort.
            tvWeekSort.setOnClickListener {
                tvWeekSort.setTypeface(null, Typeface.BOLD)
                tvAllSort.setTypeface(null, Typeface.NORMAL)
                llSortTitle.background = parent.context.resources.getDrawable(R.mipmap.pet_left_select)
                mSortTypeChangeListener?.sortTypeChange(1)
            }

            // Mirror of the week handler, reporting 2 for the all sort.
            tvAllSort.setOnClickListener {
                tvAllSort.setTypeface(null, Typeface.BOLD)
                tvWeekSort.setTypeface(null, Typeface.NORMAL)
                llSortTitle.background = parent.context.resources.getDrawable(R.mipmap.pet_right_select)
                mSortTypeChangeListener?.sortTypeChange(2)
            }
            PetFriendHeadItemHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.pet_friend_item_layout, parent, false)
            // The shadow is set once at creation, with 8 dp converted to pixels, so binding does
            // not repeat it.
            itemView.findViewById<ShadowLinearLayout>(R.id.sll_number).setRadiusAndShadow(DpUtils.Companion.dp2px(8F), 10, 1F)
            PetFriendNormalItemHolder(itemView)
        }
    }

    /**
     * Both holders are plain wrappers; onBindListViewHolder tells them apart by class.
     */
    inner class PetFriendHeadItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
    inner class PetFriendNormalItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}

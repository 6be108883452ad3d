/*
 * Feeds a RecyclerView with the like records of one post. Each row is inflated from one layout and
 * handed to LikeFansListItemViewHolder with the fragment, view type and post id. Binding passes
 * the record and the refreshLikeInfo callback on. The list is held by reference, so appendData
 * grows the caller's list in place.
 */
package com.pet.circle.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.circle.main.entity.PetCircleLikePageRecords
import com.pet.circle.main.viewholder.LikeFansListItemViewHolder

/**
 * @Desc 帖子点赞列表
 */
class PetLikeListAdapter(
    private var fragment: BaseFragment,
    private val itemList: MutableList<PetCircleLikePageRecords>?,
    private val postsId: String?,
    val refreshLikeInfo: () -> Unit
) :
    RecyclerView.Adapter<LikeFansListItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LikeFansListItemViewHolder {
        return LikeFansListItemViewHolder(
            fragment, LayoutInflater.from(parent.context)
                .inflate(R.layout.pet_circle_like_item_view, parent, false), viewType, postsId
        )
    }

    override fun onBindViewHolder(holder: LikeFansListItemViewHolder, position: Int) {
        holder.bindData(itemList?.get(position), refreshLikeInfo)
    }

    override fun getItemCount(): Int {
        return itemList?.size ?: 0
    }

    fun appendData(data: MutableList<PetCircleLikePageRecords>) {
        val start = itemList?.size
        itemList?.addAll(data)
        // A null itemList leaves start null, so nothing is added or notified; with 10 rows and 5
        // new ones, positions 10 to 14 are announced.
        start?.let { notifyItemRangeInserted(it, data.size) }
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }
}

/*
 * Shows a list of smart-matched topic suggestions in a RecyclerView. setData replaces the whole
 * list and redraws it. onBindViewHolder passes each holder its position, the full list and the
 * current click listener, and attach events are forwarded to the holder. The view type picks both
 * the layout and the holder class, and the challenge type gets its own layout and holder.
 */
package com.pet.circle.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.circle.main.model.PetTopicSmartMatchInfo

class PetTopicSelectAdapter : RecyclerView.Adapter<BaseRecommendTopicViewHolder>() {
    companion object {
        const val COMMON_TOPIC_TYPE = 1
        const val CHALLENGE_TOPIC_TYPE = 2
    }

    private val dataList: MutableList<PetTopicSmartMatchInfo> = mutableListOf()

    /**
     * Applied again at every bind, so a listener set after binding reaches a holder only when that
     * holder is next bound.
     */
    private var itemClickListener: BaseRecommendTopicViewHolder.OnItemClickListener? = null

    fun setData(list: List<PetTopicSmartMatchInfo>){
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own backing list, not a snapshot, so a later setData changes what an
     * earlier caller holds.
     */
    fun getList(): List<PetTopicSmartMatchInfo> {
        return dataList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecommendTopicViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(getItemLayoutId(viewType), parent, false)
        return when (viewType) {
            COMMON_TOPIC_TYPE -> CommonTopicViewHolder(view)
            CHALLENGE_TOPIC_TYPE -> ChallengeTopicViewHolder(view)
            else -> CommonTopicViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: BaseRecommendTopicViewHolder, position: Int) {
        holder.onBind(position, dataList)
        holder.setOnItemClick(itemClickListener)
    }

    fun setOnItemClick(itemClick: BaseRecommendTopicViewHolder.OnItemClickListener?) {
        itemClickListener = itemClick
    }

    override fun onViewAttachedToWindow(holder: BaseRecommendTopicViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onViewAttachedToWindow()
    }

    private fun getItemLayoutId(viewType: Int): Int {
        return when (viewType) {
            CHALLENGE_TOPIC_TYPE -> R.layout.pet_challenge_topic_select_item_layout
            else -> R.layout.pet_topic_select_item_layout
        }
    }

    override fun getItemViewType(position: Int): Int {
        return COMMON_TOPIC_TYPE
    }
}

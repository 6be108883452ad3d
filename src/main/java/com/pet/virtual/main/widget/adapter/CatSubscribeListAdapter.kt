/*
 * Feeds a RecyclerView from a caller-owned list of subscribe items, picking each row's layout from
 * the item's itemType. Type 2 inflates an empty-list placeholder, and every other type inflates
 * the normal row. Each holder gets the activity and isHost flag. Only TYPE_FOLLOW items are bound,
 * so rows of other types keep their inflated layout as is.
 */
package com.pet.virtual.main.widget.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.pet.virtual.main.model.entity.PetSubscribeItem

/**
 * 关注列表适配器
 *
 */
class CatSubscribeListAdapter(
    private val itemList: ArrayList<PetSubscribeItem>,
    private var activity: Activity?,
    private var isHost:Boolean
) : RecyclerView.Adapter<SubscribeListItemViewHolder>() {

    companion object {
        const val TYPE_FOLLOW = 0                   //关注
        const val TYPE_FANS = 1                     //粉丝
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscribeListItemViewHolder {
        // viewType is whatever getItemViewType returned for the position, which is the item's own
        // itemType.
        return when (viewType) {
            // 空列表占位
            2 -> {
                SubscribeListItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.pet_subscribe_item_empty, parent, false),
                    viewType,
                    activity,
                    isHost
                )
            }
            else -> {
                SubscribeListItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.pet_focus_item_wukong_view, parent, false),
                    viewType,
                    activity,
                    isHost
                )
            }
        }
    }

    override fun onBindViewHolder(holder: SubscribeListItemViewHolder, position: Int) {
        val mutoDapterModel: PetSubscribeItem = itemList[position]
        when (mutoDapterModel.itemType) {
            TYPE_FOLLOW -> {
                holder.bindMagicLayout(mutoDapterModel)
            }
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun getItemViewType(position: Int): Int {
        return itemList[position].itemType
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    fun appendData(data: List<PetSubscribeItem>) {
        val start = itemList.size
        itemList.addAll(data)
        // start is read before addAll, so it is the index of the first new item; for example, 5
        // existing plus 3 new notifies positions 5 to 7.
        notifyItemRangeInserted(start, data.size)
    }
}

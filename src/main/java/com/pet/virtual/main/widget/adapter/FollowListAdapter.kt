/*
 * Adapts a list of PetFocusFansItem entries to RecyclerView rows for a following or fans screen.
 * getItemViewType returns each item's itemType. onCreateViewHolder maps that value to a layout,
 * and onBindViewHolder uses it again to choose how to fill the row: a recommendation list, an
 * empty-state cube or a regular entry. The constructor's type flag only changes the empty-state
 * texts and the type handed to follow-style holders. isHost picks the owner or visitor wording.
 * Later pages are added through appendData.
 */
package com.pet.virtual.main.widget.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.pet.virtual.main.service.model.PetFocusFansItem
import com.pet.virtual.main.utils.ConfigData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 猫猫关注列表适配器
 */
class FollowListAdapter (
    private var fragment: BaseFragment,
    private val itemList: ArrayList<PetFocusFansItem>,
    private val type: Int = 0, //默认0展示的是关注， 1展示的是粉丝
    //是否是猫屋的主人
    private val isHost: Boolean
): RecyclerView.Adapter<FollowFansListItemViewHolder>() {

    /**
     * Row and holder kinds: TYPE_FOLLOW and TYPE_FANS are compared against view types, and
     * TYPE_RECOMMEND is only passed to holders.
     */
    companion object {
        const val TYPE_FOLLOW = 0; //关注
        const val TYPE_FANS = 1; //粉丝
        const val TYPE_RECOMMEND = 2; //推荐
    }




    /**
     * One instance is reused for every empty-state cube load in onBindViewHolder, and its listener
     * takes no action on native calls.
     */
    var magicInfo: MagicInfo =
        MagicInfo.Builder().withCallNativeListener(object : IOnCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any>) {
            }
        }).build();


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FollowFansListItemViewHolder {
        // viewType is the item's itemType. 0 gets the regular row, and 1 gets the recommendation
        // layout with TYPE_RECOMMEND in place of the list type. Any other value, such as the
        // empty-state 2, gets the cube layout.
        when (viewType) {
            TYPE_FOLLOW ->  {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.pet_focus_item_view, parent, false)
                return FollowFansListItemViewHolder(type, fragment, view, viewType)
            }
            TYPE_FANS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.pet_focus_recommend_item_view, parent, false)
                return FollowFansListItemViewHolder(TYPE_RECOMMEND, fragment, view, viewType)
            }
            else -> {
                var  view = LayoutInflater.from(parent.context).inflate(R.layout.pet_focus_item_wukong_view, parent, false)
                return FollowFansListItemViewHolder(type, fragment, view, viewType)
            }
        }

    }

    override fun onBindViewHolder(holder: FollowFansListItemViewHolder, position: Int) {
        val item = itemList[position];
        // This itemType must match the one used to create the holder, since each branch calls a
        // different holder method that relies on that layout.
        if (item.itemType == 1) { //推荐列表
            holder.updateRecommendListData(item?.recommendList)
        } else if (item.itemType == 2) {
            val subStyleMap = HashMap<String, Any>()
            // Both branches set the same type and image. A visitor gets only a title, with no
            // subTitle key.
            if (type == 1) { //type == 1 的时候，是粉丝列表
                subStyleMap.put("type", "0")
                subStyleMap.put("img", "https://cdn.example/pet_mine_list_placeholder.png")
                if (isHost) { //是我的列表
                    subStyleMap.put("title", "还没有人关注你")
                    subStyleMap.put("subTitle", "多认识点好友吧～")
                } else { //非我的列表
                    subStyleMap.put("title", "还没有人关注TA")
                }
            } else {
                subStyleMap.put("type", "0")
                subStyleMap.put("img", "https://cdn.example/pet_mine_list_placeholder.png")
                if (isHost) {
                    subStyleMap.put("title", "你还没关注任何人")
                    subStyleMap.put("subTitle", "关注好友，方便随时查看对方的动态")
                } else {
                    subStyleMap.put("title", "TA还没有关注任何人")
                }
            }
            // The cube loads on the main thread. If the holder has no layout, nothing is shown.
            GlobalScope.launch(Dispatchers.Main) {
                holder.layout?.let {
                    val splitUrl = ConfigData.USER_INFO_FOCUS_EMPTY_WUKONG
                    it.loadWithStyleUrl(splitUrl, subStyleMap, magicInfo) {

                    }
                }
            }
        } else { //显示猫猫信息的
            holder?.bindData(item)
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }


    override fun getItemViewType(position: Int): Int {
        val item = itemList[position];
        return item.itemType;
    }

    fun appendData(data: List<PetFocusFansItem>) {
        this.itemList.addAll(data)
        // The start index is the old size, so appending 5 items to 10 notifies positions 10 to 14.
        this.notifyItemRangeInserted(itemList.size - data.size, data.size)
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }
}

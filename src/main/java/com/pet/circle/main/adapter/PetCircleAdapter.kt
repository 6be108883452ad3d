/*
 * Feeds a RecyclerView with a pet-circle list. The list has one header row at position 0, then one
 * row per entry of dataList, then any added footer views. The header's view type comes from
 * circleType, a footer's from its key, and a data row's from the record's type or content type.
 * onCreateViewHolder inflates a layout through PetCircleItemHelper unless the type is a footer
 * key. All binding happens in the payload overload, which hands the stored page settings to the
 * holder first, and the update methods add one to a list index to skip the header.
 */
package com.pet.circle.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.logger.Logger
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.adapter.topic.PetCircleHotTopicHolderV2
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.entity.PetCircleRecord
import com.pet.circle.main.entity.PetHotTopicDetail
import com.pet.circle.main.entity.PetHotTopicDetailV2
import com.pet.circle.main.entity.Record

class PetCircleAdapter(private var uiCommentListener: PetCircleUIListener) :
    RecyclerView.Adapter<PetCircleViewHolder>() {

    /**
     * 入参枚举值
     */
    companion object {
        //底部item的开始下标
        const val BASE_ITEM_TYPE_FOOTER = -400

        const val ITEM_VIEW_TYPE_VIDEO = 0
        const val ITEM_VIEW_TYPE_IMAGE = 1
        const val ITEM_VIEW_TYPE_HOT_TOPIC = 2
        const val ITEM_VIEW_TYPE_HEAD = 3
        const val ITEM_VIEW_TYPE_RECOMMEND = 4
        const val ITEM_VIEW_TYPE_CHAT_GROUP = 10

        const val ITEM_VIEW_TYPE_HEAD_EMPTY = 21
        const val ITEM_VIEW_TOPIC_TYPE_FOOTER_EMPTY = 22

        /**
         * 不同页面类型：首页，话题页，个人主页
         */
        const val CIRCLE_TYPE_TOPIC_HOT = 9 //热门话题
        const val CIRCLE_TYPE_TOPIC_NEW = 8 //最新话题
        const val CIRCLE_TYPE_FOLLOW = 6 //关注
        const val CIRCLE_TYPE_ALL = 5 //全部
        const val CIRCLE_TYPE_MY_tab = 7 //我的
        const val CIRCLE_TYPE_HOME_PAGE_VIDEO = 11 //首页-视频
        const val CIRCLE_TYPE_HOME_PAGE_PICTURE = 12 //首页-图片
        const val CIRCLE_TYPE_NEW = 14 //最新

        /**
         * 模式类型
         */
        const val CIRCLE_MODE_TYPE_ALL = 0
        const val CIRCLE_MODE_TYPE_MY_tab = 1
        const val CIRCLE_MODE_TYPE_FOLLOW = 2
        const val CIRCLE_MODE_TYPE_TOPIC_HOT = 3
        const val CIRCLE_MODE_TYPE_TOPIC_NEW = 4

        const val ITEM_VIEW_TYPE_HOT_TOPIC_V2 = 13
    }

    //type 1:图片 2:视频 3:热门话题 4:群组 5:热门话题V2
    val dataList: ArrayList<PetCircleRecord> = arrayListOf()
    /**
     * Picks the header view type in getItemViewType and is handed to holders on each bind;
     * defaults to the all-posts page.
     */
    private var circleType = CIRCLE_TYPE_ALL
    private var unReadMsgNumber = 0
    private var imageMaxWidth = 0
    private var recommendList: List<Record>? = null
    private var mRecommendTip: String = ""

    private var mViewModel: ViewModel? = null
    private var targetUserid: String = ""
    private var mBelongTopIdId: String? = null

    /**
     * Footer views keyed by view type; keys are added in rising order, so keyAt(i) returns the
     * i-th footer added.
     */
    private val mFootViews: SparseArrayCompat<View> = SparseArrayCompat<View>()

    fun addFootView(view: View) {
        // Example: the first footer gets -400, the second -399.
        val footPos = BASE_ITEM_TYPE_FOOTER + mFootViews.size()
        mFootViews.put(footPos, view)
    }

    private fun getHeadersCount(): Int {
        // Position 0 is always a header row, even when there is no data.
        return 1
    }

    private fun getFootersCount(): Int {
        return mFootViews.size()
    }

    private fun isFooterViewPos(position: Int): Boolean {
        // True for any position past the last data row; with 3 records, positions 4 and later are
        // footers.
        return position >= getHeadersCount() + dataList.size
    }

    fun appendData(data: MutableList<PetCircleRecord>) {
        dataList.addAll(data)
        // The inserted range starts right after the old last row: with 3 records and 2 appended,
        // size becomes 5 and positions 4 and 5 are announced.
        notifyItemRangeInserted(dataList.size - data.size + getHeadersCount(), data.size)
    }

    fun clear() {
        dataList.clear()
        notifyDataSetChanged()
    }

    fun replace(data: ArrayList<PetCircleRecord>) {
        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    fun getData(position: Int): PetCircleRecord? {
        // Subtracts one for the header to turn an adapter position into a list index, and returns
        // null when the position lies past the data rows.
        if (position - 1 < dataList.size) {
            return dataList[position - 1]
        }
        return null
    }

    fun notifyItemChanged(position: Int, action: (data: PetCircleRecord) -> Unit) {
        // Runs action only when the position falls inside the data rows, then sends payload 1 so
        // the bind receives a non-empty payload list.
        if (dataList.size > position - 1) {
            action(getItemData(position))
            notifyItemChanged(position, 1)
        }
    }

    fun notifyFollowStatusChange(userId: String, followFlag: Boolean) {
        // Updates every post sent by userId, not just the first, and refreshes each matching row
        // at index + 1 to skip the header.
        dataList.forEachIndexed { index, data ->
            if (data.detail is PetCircleFeedListRecord) {
                val record = data.detail as PetCircleFeedListRecord
                if (userId == record.sendUserId) {
                    record.followFlag = followFlag

                    notifyItemChanged(index + 1, 1)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {

        // The all page gets the full header, the follow page gets the recommend header, and every
        // other page gets an empty header.
        if (position == 0) {
            return when (circleType) {
                CIRCLE_TYPE_ALL -> ITEM_VIEW_TYPE_HEAD
                CIRCLE_TYPE_FOLLOW -> ITEM_VIEW_TYPE_RECOMMEND
                else -> ITEM_VIEW_TYPE_HEAD_EMPTY
            }
        }
        if (isFooterViewPos(position)) {
            // Offset into the footers: with 3 records and one footer, position 4 gives 0 and so
            // the key -400.
            val pos =
                position - (getHeadersCount() + dataList.size)
            return mFootViews.keyAt(pos)
        }

        val item = getItemData(position)
        val detail = item.detail
        if (detail is PetCircleFeedListRecord) {
            val contentType = detail.contentType
            // A record with content type 0 and no videos is shown as an image row, whatever its
            // type field says.
            if (contentType != null && contentType == 0) {
                val videos = detail.videos
                if (videos.isNullOrEmpty()) {
                    return ITEM_VIEW_TYPE_IMAGE
                }
            }
        }
        // Record types 1 to 5 map to image, video, hot topic, chat group and hot topic V2 rows;
        // any other type falls back to the empty header layout.
        return when (item.type) {
            1 -> ITEM_VIEW_TYPE_IMAGE
            2 -> ITEM_VIEW_TYPE_VIDEO
            3 -> ITEM_VIEW_TYPE_HOT_TOPIC
            4 -> ITEM_VIEW_TYPE_CHAT_GROUP
            5 -> ITEM_VIEW_TYPE_HOT_TOPIC_V2
            else -> {
                ITEM_VIEW_TYPE_HEAD_EMPTY
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetCircleViewHolder {

        // A footer key finds its stored view, which is wrapped as is; any other type is inflated
        // from the layout PetCircleItemHelper picks for it.
        val footerView = mFootViews[viewType]
        return if (footerView == null) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(
                    PetCircleItemHelper.getItemLayoutId(viewType),
                    parent,
                    false
                )

            PetCircleItemHelper.newViewHolder(viewType, itemView)
        } else {

            PetCircleViewHolder.createViewHolder(footerView)
        }
    }

    /**
     * Left empty because binding is done in the payload overload, which RecyclerView calls for
     * every bind.
     */
    override fun onBindViewHolder(holder: PetCircleViewHolder, position: Int) {
    }

    override fun onBindViewHolder(
        holder: PetCircleViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The base call only forwards to the empty two-argument bind.
        super.onBindViewHolder(holder, position, payloads)
        // Footer views are fixed and are not bound.
        if (isFooterViewPos(position)) {
            return
        }

        if (holder is PetCircleHeadViewHolder) { //首页头部
            holder.bindHead(unReadMsgNumber, uiCommentListener)
        } else if (holder is PetCircleHeadEmptyViewHolder) { //空头部
        } else if (holder is PetCircleRecommendViewHolder) { //推荐

            holder.bindHead(recommendList, mViewModel, mRecommendTip)
        } else if (holder is PetCircleHotTopicHolder) {
            // The latest bound topic holder is kept so start and stop can reach it.
            topicHolder = holder

            val item = getItemData(position)
            item.detail?.let {
                // This return leaves the whole bind when the detail has another type.
                if (it !is PetHotTopicDetail) return
                holder.bindTopic(position, it, uiCommentListener, payloads)
            }
        } else if (holder is PetCircleChatGroupHolder) {
            val item = getItemData(position)
            if (item.detail !is PetCircleFeedListRecord) return

            holder.setCricleType(circleType)
            holder.bindChatGroup(
                position,
                item.detail as PetCircleFeedListRecord,
                uiCommentListener,
                payloads
            )

        } else if (holder is PetCircleHotTopicHolderV2) {
            topicHolderV2 = holder
            val item = getItemData(position)
            item.detail?.let {
                if (it !is PetHotTopicDetailV2) return
                holder.setCricleType(circleType)
                holder.bindTopicV2(position, it)
            }
        } else {
            // Page settings are pushed to the holder before bind so it sees the current values;
            // any exception here is logged and the bind stops.
            try {
                holder.setImageMaxWidth(imageMaxWidth)
                holder.setCricleType(circleType)
                holder.setTargetUserId(targetUserid)
                holder.setViewModel(mViewModel)
                // A null topic id is passed on as an empty string.
                holder.setBelongTopId(mBelongTopIdId ?: "")

                val item = getItemData(position)
                if (item.detail !is PetCircleFeedListRecord) return

                holder.bind(
                    position,
                    item.detail as PetCircleFeedListRecord,
                    uiCommentListener,
                    payloads
                )
            } catch (e: Exception) {
                Logger.debug("circle--> Exception = $e")
            }
        }
    }

    /**
     * Only the most recently bound holder of each topic kind is held, so earlier ones are not
     * started or stopped by start and stop.
     */
    private var topicHolder: PetCircleHotTopicHolder? = null
    private var topicHolderV2: PetCircleHotTopicHolderV2? = null

    /**
     * Forwards the page lifecycle to the held topic holders; each is null until a row of its kind
     * is bound.
     */
    fun start() {
        topicHolder?.start()
        topicHolderV2?.onStart()
    }

    fun stop() {
        topicHolder?.stop()
        topicHolderV2?.onPause()
    }

    override fun getItemCount(): Int {
        // Both branches give header + data + footers, so an empty list still shows the header and
        // the footers.
        return if (dataList.size == 0) {
            getHeadersCount() + getFootersCount() + 0
        } else {
            getHeadersCount() + dataList.size + getFootersCount()
        }
    }

    override fun onViewRecycled(holder: PetCircleViewHolder) {
        super.onViewRecycled(holder)
        // Each holder is told when it is recycled, attached or detached, and receives itself as
        // the argument.
        holder.release(holder)
    }

    override fun onViewAttachedToWindow(holder: PetCircleViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: PetCircleViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetachedFromWindow(holder)
    }

    fun getItemData(position: Int): PetCircleRecord {
        // Returns an empty record for a negative position or an empty list; otherwise position 1
        // reads index 0.
        if (position < 0 || dataList.size == 0) return PetCircleRecord()

        return dataList[position - getHeadersCount()]
    }

    fun deleteComment(commentId: String) {
        // Stops after the first comment with that id across all posts. It decrements that post's
        // count when the count is set and refreshes only that row.
        dataList.forEachIndexed { index, datum ->
            if (datum.detail is PetCircleFeedListRecord) {
                val record = datum.detail as PetCircleFeedListRecord
                val commentList = record.feedCommentList as? MutableList<PetCircleFeedCommentEntity>
                val iterator = commentList?.iterator()
                while (iterator?.hasNext() == true) {
                    val comment = iterator.next()
                    if (comment.id == commentId) {
                        val commentCount = record.commentCount
                        if (commentCount != null) {
                            record.commentCount = commentCount - 1
                        }
                        iterator.remove()

                        notifyItemChanged(index + 1, 1)
                        return
                    }
                }
            }
        }
    }

    fun removePosition(position: Int) {
        try {
            // Index position - 1 removes the record behind that adapter position; an out-of-range
            // position throws, and the exception is ignored.
            dataList.removeAt(position - 1)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, 1)
        } catch (e: Exception) {
        }
    }

    fun setUnReadMsgNum(num: Int) {
        unReadMsgNumber = num
        // Only the header row shows the unread count, so only position 0 is refreshed.
        notifyItemChanged(0)
    }

    fun setImageMaxWidth(maxWidth: Int) {
        // Unlike the header setters, this and the setters below refresh nothing; new values reach
        // holders on their next bind.
        imageMaxWidth = maxWidth
    }

    fun setCricleType(type: Int) {
        circleType = type
    }

    fun setRecommendList(list: List<Record>?, recommendTip: String) {
        recommendList = list
        mRecommendTip = recommendTip
        notifyItemChanged(0)
    }

    fun setViewModel(viewModel: ViewModel) {
        mViewModel = viewModel
    }

    fun setTargetUserId(userId: String) {
        targetUserid = userId
    }

    fun setBelongTopId(topicId: String) {
        mBelongTopIdId = topicId
    }

    @JvmField
    val TAG: String = "PetCircleAdapter"

}

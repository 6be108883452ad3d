/*
 * Shows the top-level comments of one post in a RecyclerView. Each row shows the avatar, name,
 * time and region, expandable text, a delete button, a like toggle and a nested list of replies
 * served by its own PetCircleCommentItemAdapter. Network work goes through uiListener callbacks.
 * Their results change the shared record in dataList and then refresh or remove that row.
 * viewHolderCurPage records, per comment id, how many reply pages have been loaded, and the "more"
 * button uses it to ask for the next page. Call the setters before rows are bound, because their
 * values are copied into each row's child adapter during binding.
 */
package com.pet.circle.main.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.PetUserJuBaoMpass
import com.cytavel.publicbundle.logger.Logger
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.circle.main.PetCircleCommentPageUIListener
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord
import com.pet.circle.main.ubt.PetCommentUbt
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.widget.ExpandTextView

internal class PetCircleCommentAdapter(
        private val postsId:String,
        private val uiListener: PetCircleCommentPageUIListener? = null
) : RecyclerView.Adapter<PetCircleCommentAdapter.Companion.ViewHolder>() {

    @JvmField
    val TAG = "PetCircleCommentAdapter"

    private var dataList = arrayListOf<PetCircleQueryFeedCommentRecord>()
    /**
     * Keyed by comment id. If a position is out of range, the entry goes under a null key. An id
     * with no entry reads as page 0, so the first "more" click asks for page 1.
     */
    private val viewHolderCurPage = HashMap<String?, Int>()

    private var mExtraInfo: String = ""
    fun setExtraInfo(extraInfo:String){
        mExtraInfo =extraInfo
    }
    private var mAdSource: String = ""
    fun setAdSource(adSource:String){
        mAdSource =adSource
    }

    /**
     * Returns the backing list itself, not a copy, so any change a caller makes is visible to the
     * adapter without a notify.
     */
    fun getDataList() = dataList
    private var mTopicIdListJson: String = ""
    fun setTopicIdListJson(topicIdList: String) {
        this.mTopicIdListJson = topicIdList
    }



    /**
     * A null list is ignored. Any other list is added at the end and every row is rebound.
     */
    fun append(itemList: List<PetCircleQueryFeedCommentRecord>?) {
        if(itemList == null) return
        dataList.addAll(itemList)
        notifyDataSetChanged()
    }

    /**
     * Also clears the page map so that reloaded comments start again from page 0 of their replies.
     */
    fun clearData() {
        dataList.clear()
        viewHolderCurPage.clear()
        notifyDataSetChanged()
    }

    /**
     * Any exception from removeAt or the notify calls is caught and ignored, so an out-of-range
     * position leaves the list unchanged.
     */
    private fun deletePosition(position: Int) {
        try {
            dataList.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, 1)
        } catch (e: Exception) {
        }
    }

    /**
     * Example: position 2 holds id "c9" and curPage is 1. The map then gets "c9" to 1, and on the
     * next bind that row's "more" text is empty.
     */
    fun setViewHolderCurPage(position: Int,curPage:Int){
        viewHolderCurPage[dataList.getOrNull(position)?.id] = curPage
    }

    /**
     * Lets a caller change the record in place and then rebinds only that row. A position at or
     * beyond the size does nothing.
     */
    fun notifyItemChanged(position: Int, action:(PetCircleQueryFeedCommentRecord) -> Unit){
        if(dataList.size>position){
            val o=dataList[position]
            action.invoke(o)
            notifyItemChanged(position)
        }
    }

    companion object {
        /**
         * Holds only the item view. Every child view is looked up with findViewById on each bind.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context).inflate(R.layout.pet_circle_comment_item, null, false)
        return ViewHolder(layoutInflater)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val commentEntity = dataList[position]
        // A null or empty avatar shows the default drawable directly. Otherwise Glide uses the
        // same drawable as placeholder and on error.
        if (TextUtils.isEmpty(commentEntity.avatar)) {
            holder.itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto).setImageResource(R.drawable.pet_circle_default_photo)
        } else {
            Glide.with(holder.itemView.context).load(commentEntity.avatar).asBitmap().placeholder(R.drawable.pet_circle_default_photo).error(R.drawable.pet_circle_default_photo).into(holder.itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto))
        }
        holder.itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto).setOnClickListener {
            // The id goes through a string template, so a null commentUserId is passed as "null".
            PetCircleUIHelper.jumpNativeMyCatPage(it.context,"${commentEntity.commentUserId}")
        }
        holder.itemView.findViewById<TextView>(R.id.tvUserName).text = commentEntity.userName
        val beforeText=commentEntity.content?:""
        // When a region is present it is appended straight after the formatted time, with no
        // separator.
        holder.itemView.findViewById<TextView>(R.id.tvTimeRegion).text = if(TextUtils.isEmpty(commentEntity.region)) "${PetCircleUtils.convertCreateTime(commentEntity.createTime)}"  else "${PetCircleUtils.convertCreateTime(commentEntity.createTime)}${commentEntity.region}"
        holder.itemView.findViewById<TextView>(R.id.tv_reply).setOnClickListener {
            // adapterPosition is read when the click happens, not at bind time, so the position
            // stays correct after rows above are removed.
            itemClick(commentEntity,holder.adapterPosition)
        }
        val contentView = holder.itemView.findViewById<ExpandTextView>(R.id.tvContent)
        // Copies the raw content along with report params built from the commenter and comment id.
        // Returning false leaves the long press unconsumed.
        contentView.setOnLongClickListener {
            Logger.warn(TAG+" ---> onBindViewHolder --->beforeText ${beforeText} ")
            val params=PetUserJuBaoMpass.buildParams(commentEntity.commentUserId,"",commentEntity.id)
            PetCircleUtils.copyToClipBoard(holder.itemView.context,beforeText,params)
            false
        }
        // The expand state is stored on the record, so a recycled or rebound row restores it
        // through setContent below.
        contentView.setClickOptionListener(object :ExpandTextView.ClickOptionListener{
            override fun onExpandClick() {
                commentEntity.isExpand=true
            }

            override fun onCollapseClick() {
                commentEntity.isExpand=false
            }

        })
        contentView.setContent(beforeText,commentEntity.isExpand?:false)
        val tvDelete = holder.itemView.findViewById<TextView>(R.id.tvDelete)
        // Delete is shown only when isSelf is exactly 1.
        tvDelete.visibility = if(commentEntity.isSelf == 1) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            val current = holder.adapterPosition
            // Type code 4 is passed. On success the row at the position captured at click time is
            // removed.
            uiListener ?. deleteComment(current,postsId,commentEntity.feedUserId,commentEntity.id,4){ deletePosition(current) }
        }
        val tvSelf = holder.itemView.findViewById<TextView>(R.id.tvSelf)
        // The badge marks a comment written by the post's own author.
        tvSelf.visibility = if(commentEntity.commentUserId == commentEntity.feedUserId) View.VISIBLE else View.GONE
        holder.itemView.findViewById<RecyclerView>(R.id.commentChildrenRecycleView).setLayoutManager(
                LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
        )
        // A new child adapter is built on every bind, from the record's current reply list.
        val itemAdapter = PetCircleCommentItemAdapter(postsId,commentEntity.commentReplyList,uiListener)
        itemAdapter.setExtraInfo(mExtraInfo)
        itemAdapter.setTopicIdListJson(mTopicIdListJson)
        holder.itemView.findViewById<RecyclerView>(R.id.commentChildrenRecycleView).adapter = itemAdapter
        // The "more" area appears only when there are two or more replies in total.
        holder.itemView.findViewById<RelativeLayout>(R.id.rlMore).visibility = if((commentEntity.commentReplyCount ?: 0) > 1) View.VISIBLE else View.GONE
        if ((commentEntity.commentReplyCount ?: 0) > 1) {
            // Shows the remaining count only while no page has been loaded. Example: 5 replies
            // with 1 shown gives "4". After a page has loaded the text is blank.
            holder.itemView.findViewById<TextView>(R.id.tvMore).text = if((viewHolderCurPage[commentEntity.id] ?: 0)==0)
                "${(commentEntity.commentReplyCount ?: 0) - (commentEntity.commentReplyList?.size ?: 0)}" else ""
        }
        setLikeCount(commentEntity, holder)
        // Only isPrefer equal to 1 counts as liked. Null or any other value shows the unliked
        // icon.
        if (commentEntity.isPrefer != null && commentEntity.isPrefer == 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_comment_like_selected)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.pet_circle_icon_unlike)
        }
        holder.itemView.findViewById<RelativeLayout>(R.id.rl_like).setOnClickListener {
            // Sends action 1 to like and action 2 to cancel. On success the count changes by one;
            // a null count stays null. The tracking event fires straight away without waiting for
            // the result.
            if (commentEntity.isPrefer == null || commentEntity.isPrefer != 1) {
                uiListener ?.commentPrefer(PetCircleUtils.userId(holder.itemView.context),commentEntity.id,1){ isSuccess ->
                    if (isSuccess) {
                        holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_comment_like_selected)
                        commentEntity.preferCount = commentEntity.preferCount?.plus(1L)
                        commentEntity.isPrefer = 1
                        setLikeCount(commentEntity, holder)
                    }
                }
                PetCommentUbt.clickButtonCommentLike("comment","success",commentEntity.id,postsId,mExtraInfo)
            } else {
                uiListener ?.commentPrefer(PetCircleUtils.userId(holder.itemView.context),commentEntity.id,2){ isSuccess ->
                    if (isSuccess) {
                        holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.pet_circle_icon_unlike)
                        commentEntity.preferCount = commentEntity.preferCount?.minus(1L)
                        commentEntity.isPrefer = 0
                        setLikeCount(commentEntity, holder)
                    }
                }
                PetCommentUbt.clickButtonCommentLike("comment","cancel",commentEntity.id,postsId,mExtraInfo)
            }
        }

        holder.itemView.findViewById<TextView>(R.id.tvMore).setOnClickListener {
            val current = holder.adapterPosition
            // Asks for the stored page plus one and passes the row position, so the caller can
            // update this row later.
            uiListener ?.loadMoreComment(commentEntity.id,(viewHolderCurPage[commentEntity.id] ?: 0) + 1,current)
        }
        //上册评论埋点
        PetCommentUbt.exposeCircleComment(postsId,commentEntity.id)
    }
    /**
     * The count is hidden only when it is exactly 0. A null count stays visible and is passed to
     * likeCountConvert as null.
     */
    private fun setLikeCount(commentEntity: PetCircleQueryFeedCommentRecord, holder: ViewHolder) {
        if (commentEntity.preferCount == null || commentEntity.preferCount != 0L) {
            holder.itemView.findViewById<TextView>(R.id.tv_like_count).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_like_count).text = PetCircleUtils.likeCountConvert(commentEntity.preferCount)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_like_count).visibility = View.GONE
        }
    }
    /**
     * Opens the reply input with type 5, aimed at this comment's author and id. A submitted reply
     * is put first in that row's replies; for example, [a, b] plus c becomes [c, a, b]. The row is
     * then rebound so a new child adapter shows it.
     */
    private fun itemClick(itemData: PetCircleQueryFeedCommentRecord, position: Int) {
        uiListener ?.showCommentInput(postsId,itemData.feedUserId,5,itemData.commentUserId,itemData.id,null,itemData.userName,false,mTopicIdListJson){ cmt ->
            notifyItemChanged(position){
                val cmtList= arrayListOf<PetCircleFeedCommentEntity>()
                cmtList.add(cmt)
                it.commentReplyList?.let {
                    cmtList.addAll(it)
                }
                it.commentReplyList = cmtList
            }
        }
    }
    override fun getItemCount(): Int {
        return dataList.size
    }

}

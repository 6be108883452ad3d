/*
 * Shows the replies under one pet-circle comment as a RecyclerView list, binding each
 * PetCircleFeedCommentEntity to avatar, name, expandable text, time/region, like, delete and reply
 * views. The adapter shares the caller's mutable reply list and edits it in place for deletes and
 * new replies. Network work is handed to PetCircleCommentPageUIListener, and views change only in
 * the callbacks it invokes. Per-row UI state such as expansion and like status is written back
 * onto the entity, so rebinding a recycled view restores it.
 */
package com.pet.circle.main.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.PetUserJuBaoMpass
import com.cytavel.publicbundle.logger.Logger
import com.pet.circle.main.PetCircleCommentPageUIListener
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.ubt.PetCommentUbt
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setNoDoubleClickListener
import com.pet.circle.main.widget.ExpandTextView
import kotlinx.android.synthetic.main.pet_circle_comment_item_child_other.view.*

class PetCircleCommentItemAdapter(
    private val postId:String?,
    private val commentReplyList: ArrayList<PetCircleFeedCommentEntity>?,
    private val uiListener: PetCircleCommentPageUIListener?
) : RecyclerView.Adapter<PetCircleCommentItemAdapter.ViewHolder>() {
    // Stays empty until setExtraInfo is called; it is only sent with the like and unlike tracking
    // events.
    private var mExtraInfo: String = ""
    private var mAdSource: String = ""
    // Forwarded unchanged to showCommentInput when a reply is started from a row.
    private var mTopicIdListJson: String = ""

    fun setExtraInfo(extraInfo: String) {
        mExtraInfo = extraInfo
    }

    fun setAdSource(adSource: String) {
        mAdSource = adSource
    }

    fun setTopicIdListJson(topicIdIdList: String) {
        this.mTopicIdListJson = topicIdIdList
    }
    // Removes the entity from the shared list first and then notifies, so getItemCount already
    // reflects the smaller size when the RecyclerView asks again; any exception from either step
    // is swallowed.
    internal fun deletePosition(position:Int){
        try {
            commentReplyList?.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position,1)
        } catch ( e: Exception) {

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.pet_circle_comment_item_child_other, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val commentEntity = commentReplyList?.get(position)

        // A null list or a null entry leaves the recycled view showing whatever it was last bound
        // to.
        commentEntity ?: return

        if (TextUtils.isEmpty(commentEntity.avatar)) {
            holder.itemView.imgUserPhoto.setImageResource(R.drawable.pet_circle_default_photo)
        } else {
            Glide.with(holder.itemView.context)
                .load(commentEntity.avatar)
                .asBitmap()
                .placeholder(R.drawable.pet_circle_default_photo)
                .error(R.drawable.pet_circle_default_photo)
                .into(holder.itemView.imgUserPhoto)
        }
        holder.itemView.imgUserPhoto.setNoDoubleClickListener {
            PetCircleUIHelper.jumpNativeMyCatPage(
                it.context,
                commentEntity.commentUserId.toString()
            )
        }

        holder.itemView.tvUserName.text = commentEntity.userName

        val beforeText = commentEntity.content ?: ""

        // The time is formatted by PetCircleUtils.convertCreateTime, and a non-empty region is
        // appended right after it with nothing between them.
        val timeRegion =
            if (TextUtils.isEmpty(commentEntity.region)) {
                "${PetCircleUtils.convertCreateTime(commentEntity.createTime)}"
            } else {
                "${PetCircleUtils.convertCreateTime(commentEntity.createTime)}${""}${commentEntity.region}"
            }
        // Expansion state lives on the entity and is updated by the click listener below, so a row
        // scrolled away and back keeps its expanded or collapsed state.
        holder.itemView.tvContent.setContent(beforeText, commentEntity.isExpand ?: false)
        holder.itemView.tvTimeRegion.text = timeRegion
        holder.itemView.tv_reply.setOnClickListener {
            itemClick(commentEntity)
        }
        holder.itemView.tvContent.setOnLongClickListener {
            Logger.warn("PetCircleCommentItemAdapter ---> onBindViewHolder --->beforeText ${beforeText} ")
            val eventParam = PetUserJuBaoMpass.buildParams(
                commentEntity.commentUserId,
                "",
                commentEntity.id
            )
            PetCircleUtils.copyToClipBoard(holder.itemView.context, beforeText, eventParam)
            // Returning false leaves the long press unconsumed after the text has been copied
            // along with the report parameters.
            return@setOnLongClickListener false
        }
        holder.itemView.tvContent.setClickOptionListener(object: ExpandTextView.ClickOptionListener{
            override fun onExpandClick() {
                commentEntity.isExpand = true
            }

            override fun onCollapseClick() {
                commentEntity.isExpand = false
            }
        })
        // The delete control is shown only for entries whose self flag is 1.
        holder.itemView.tvDelete.visibility = if (commentEntity.self == 1) View.VISIBLE else View.GONE
        holder.itemView.tvDelete.setNoDoubleClickListener {
            // The position is read when the click happens, not captured at bind time, because
            // earlier deletions or prepended replies may have shifted this row.
            val current = holder.adapterPosition
            uiListener?.deleteComment(
                current,
                commentEntity.userFeedId,
                commentEntity.feedUserId,
                commentEntity.id,
                6
            ) {
                //成功回调删除本地数据并通知更新
                deletePosition(current)
            }
        }
        setLikeCount(commentEntity,holder)
        if (commentEntity.prefer == 1) {
            holder.itemView.iv_like.setImageResource(R.drawable.ic_comment_like_selected)
        } else {
            holder.itemView.iv_like.setImageResource(R.drawable.pet_circle_icon_unlike)
        }
        // Action code 1 likes and 2 unlikes. The icon, flag and count change only when the
        // callback passes true. For example, a count of 4 becomes 5 after a like, and it stays
        // null if it was null.
        holder.itemView.rl_like.setOnClickListener {
            if (commentEntity.prefer != 1) {
                uiListener?.commentPrefer(
                    PetCircleUtils.userId(holder.itemView.context),
                    commentEntity.id,
                    1
                ) {
                    if (it) {
                        holder.itemView.iv_like.setImageResource(R.drawable.ic_comment_like_selected)
                        commentEntity.prefer = 1
                        commentEntity.preferCount = commentEntity.preferCount?.plus(1)
                        setLikeCount(commentEntity, holder)
                    }
                }
                // Logged right after the request is issued, before its result arrives, so
                // "success" here marks the like attempt rather than a confirmed result.
                PetCommentUbt.clickButtonCommentLike("commentReply", "success", commentEntity.id, postId, mExtraInfo)
            } else {
                uiListener?.commentPrefer(
                    PetCircleUtils.userId(holder.itemView.context),
                    commentEntity.id,
                    2
                ) {
                    if (it) {
                        holder.itemView.iv_like.setImageResource(R.drawable.pet_circle_icon_unlike)
                        commentEntity.prefer = 0
                        commentEntity.preferCount = commentEntity.preferCount?.minus(1)
                        setLikeCount(commentEntity, holder)
                    }
                }
                PetCommentUbt.clickButtonCommentLike("commentReply", "cancel", commentEntity.id, postId, mExtraInfo)
            }
        }
        holder.itemView.tvReplyUserName.text = commentEntity.replyUserName
        // 楼主
        val userId = commentEntity.commentUserId
        val replyUserId = commentEntity.feedUserId
        // The marker appears when the commenter's id equals the feed owner's id.
        holder.itemView.tvSelf.visibility = if (userId == replyUserId) View.VISIBLE else View.GONE
    }

    internal fun setLikeCount(commentEntity: PetCircleFeedCommentEntity, holder: ViewHolder) {
        // A count of exactly 0 hides the label. Any other value is formatted by likeCountConvert.
        if (commentEntity.preferCount != 0L) {
            holder.itemView.tv_like_count.visibility = View.VISIBLE
            holder.itemView.tv_like_count.text =
                PetCircleUtils.likeCountConvert(commentEntity.preferCount)
        } else {
            holder.itemView.tv_like_count.visibility = View.GONE
        }
    }

    private fun itemClick(commentEntity: PetCircleFeedCommentEntity) {
        uiListener?.showCommentInput(
            commentEntity.userFeedId,
            commentEntity.feedUserId,
            5,
            commentEntity.commentUserId,
            commentEntity.id,
            commentEntity.originCommentId,
            commentEntity.userName,
            false,
            mTopicIdListJson
        ) {

            // The new reply goes to the front. Copying into a temporary list first is needed
            // because the shared list is cleared before refilling. For example, [A, B] plus reply
            // R becomes [R, A, B], and then every row is rebound.
            val tmpComments = arrayListOf<PetCircleFeedCommentEntity>()
            tmpComments.add(it)
            tmpComments.addAll(commentReplyList ?: arrayListOf())
            commentReplyList?.clear()
            commentReplyList?.addAll(tmpComments)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        // Reports 0 when no list was supplied, so a null list simply renders nothing.
        return commentReplyList?.size ?: 0
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

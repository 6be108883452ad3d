/*
 * Shows a list of top-level comment records as dialog rows. Each row has an avatar, a name, the
 * content with a relative-time and region suffix, and a nested list of replies. The adapter owns
 * the records and a per-comment-id map of reply pages loaded so far; callers fill the list with
 * appendComments and prependComment and reset it with clearData. Delete, load-more and reply taps
 * go to the optional listener, whose callbacks then change the list through removeItem or
 * updateItem.
 */
package com.hello.pet.livefeed.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PetBlockFeedCommentEntity
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentRecord
import com.hello.pet.livefeed.utils.PetBlockUIHelper
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.livefeed.widget.PetBlockCommentDialogUIListener
import com.hello.pet.support.alert.wukong.PetUserJuBaoMpass
import com.hello.pet.support.alert.wukong.PetUserJubaoAlert
import com.cytavel.publicbundle.logger.Logger
import kotlinx.android.synthetic.main.pet_block_comment_item.view.*

class PetBlockCommentDialogAdapter(
    private val postsId: String,
    private val uiListener: PetBlockCommentDialogUIListener? = null
) :
    RecyclerView.Adapter<PetBlockCommentDialogAdapter.Companion.ViewHolder>() {

    companion object {

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    @JvmField
    val tag = "PetCircleCommentAdapter"

    // Backing list; every position used by the adapter indexes into it.
    private val dataList = arrayListOf<PetBlockQueryFeedCommentRecord>()

    // Per-comment-id page index of loaded replies (0 = not yet expanded)
    private val expandStates = HashMap<String?, Int>()

    // Needed only by the long-press handler; while null, a long press is consumed but shows
    // nothing.
    var activity: Activity? = null

    fun clearData() {
        dataList.clear()
        // Clearing the map as well means reloaded comments with the same ids start unexpanded
        // again.
        expandStates.clear()
        notifyDataSetChanged()
    }

    fun appendComments(list: List<PetBlockQueryFeedCommentRecord>?) {
        if (list == null) return
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun prependComment(record: PetBlockQueryFeedCommentRecord?) {
        if (record == null) return
        dataList.add(0, record)
        notifyDataSetChanged()
    }

    // Any exception from removeAt is caught and ignored, so an out-of-range position leaves the
    // list and the views unchanged.
    private fun removeItem(position: Int) {
        try {
            dataList.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, 1)
        } catch (e: Exception) {

        }
    }

    // Keys the map by the record id at that position, or by null if the position is out of range.
    // Storing 1 after page 1 has loaded makes the next tvMore tap ask for page 2.
    fun setExpandState(position: Int, startPosition: Int) {
        this.expandStates[dataList.getOrNull(position)?.id] = startPosition
    }

    fun updateItem(position: Int, action: (PetBlockQueryFeedCommentRecord) -> Unit) {
        // Only the upper bound is checked before the record is mutated in place and rebound.
        if (dataList.size > position) {
            val item = dataList[position]
            action(item)
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pet_block_comment_item, null, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val record = dataList[position]
        // A null or empty avatar skips Glide and shows the default drawable directly.
        if (TextUtils.isEmpty(record.avatar)) {
            holder.itemView.imgUserPhoto.setImageResource(R.drawable.pet_block_default_photo)
        } else {
            Glide.with(holder.itemView.context).load(record.avatar).asBitmap().placeholder(R.drawable.pet_block_default_photo)
                .error(R.drawable.pet_block_default_photo)
                .into(holder.itemView.imgUserPhoto)
        }
        holder.itemView.imgUserPhoto.setOnClickListener {
            PetBlockUIHelper.openMinePage(
                it.context,
                record.commentUserId ?: ""
            )
        }
        holder.itemView.tvUserName.text = record.userName
        val content = record.content ?: ""
        // The suffix has a leading space, so the time sits apart from the content; a null region
        // leaves a trailing space.
        val suffix = " ${
            PetBlockUtils.formatRelativeTime(
                record.createTime
            )
        } ${record.region ?: ""}"
        val formatContent = PetBlockUtils.buildTwoToneText(content, suffix)
        holder.itemView.tvContent.text = formatContent
        // adapterPosition is read when the view is bound, not when it is tapped.
        holder.itemView.tvContent.setOnClickListener { showReplyInput(record, holder.adapterPosition) }
        holder.itemView.tvContent.setOnLongClickListener {
            val currentActivity = activity
            if (currentActivity != null) {
                Logger.debug("PetBlockCommenDialogAdapter ---> onBindViewHolder ---> ()")
                val param = PetUserJuBaoMpass.buildParams(
                    record.commentUserId,
                    "",
                    record.id
                )
                val alert = PetUserJubaoAlert(currentActivity, param)
                alert.show()
            }
            // Returning true consumes the long press, so the content's click listener does not
            // also fire.
            true
        }
        holder.itemView.tvDelete.visibility = if (record.isSelf == 1) View.VISIBLE else View.GONE
        holder.itemView.tvDelete.setOnClickListener {
            // The position is taken at tap time, before the asynchronous delete; the success
            // callback removes that row.
            val current = holder.adapterPosition
            uiListener?.deleteComment(postsId, record.feedUserId, record.id, 4) {
                removeItem(current)
            }
        }
        holder.itemView.tvSelf.visibility =
            if (record.commentUserId == record.feedUserId) View.VISIBLE else View.GONE
        holder.itemView.commentChildrenRecycleView.layoutManager = LinearLayoutManager(
            holder.itemView.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        // A fresh nested adapter is created on every bind, built from this record's current reply
        // list.
        holder.itemView.commentChildrenRecycleView.adapter =
            PetBlockCommentDialogItemAdapter(record.commentReplyList, uiListener)
        // Shown only when there is more than one reply. While the record is unexpanded, the text
        // is the count still to load: 5 replies with 1 loaded gives "4". Once expanded, the text
        // is empty.
        holder.itemView.tvMore.visibility =
            if ((record.commentReplyCount ?: 0) > 1) {
                holder.itemView.tvMore.text = if ((expandStates[record.id] ?: 0) == 0) "" + ((record.commentReplyCount
                    ?: 0) - (record.commentReplyList?.size
                    ?: 0)) + "" else ""
                View.VISIBLE
            } else View.GONE
        holder.itemView.layoutMaster.setOnClickListener {
            showReplyInput(record, holder.adapterPosition)
        }
        holder.itemView.tvMore.setOnClickListener {
            val current = holder.adapterPosition
            // Asks for the page after the stored one: 0 leads to page 1. The listener is expected
            // to call setExpandState after loading.
            uiListener?.loadMoreComment(record.id, (expandStates[record.id] ?: 0) + 1, current)
        }
    }

    // The listener's callback gets the new reply entity. It is added to the record at the position
    // captured when the input was opened, and that row is rebound.
    private fun showReplyInput(record: PetBlockQueryFeedCommentRecord, position: Int) {
        uiListener?.showCommentInput(
            postsId,
            record.feedUserId,
            5,
            record.commentUserId,
            record.id,
            null,
            record.userName
        ) {
            updateItem(position) { item ->
                item.commentReplyList = ArrayList<PetBlockFeedCommentEntity>().apply {
                    add(it)
                    item.commentReplyList?.let { list ->
                        addAll(list)
                    }
                }
            }
        }
    }
}

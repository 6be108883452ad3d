/*
 * Binds each reply of one comment into a plain TextView built in code, shown as "name: text" or
 * "name 回复 name: text". Tapping a row hands that reply's feed, user and comment ids to the sheet's
 * listener, which opens the reply input.
 */
package com.hello.pet.livefeed.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.livefeed.repo.response.PetBlockFeedCommentEntity
import com.hello.pet.livefeed.widget.PetBlockCommentDialogUIListener

/**
 * The replies under one comment of the block's comment sheet: "name: text" (or "name 回复 name: text");
 * a tap asks the sheet for the reply input.
 */
class PetBlockCommentDialogItemAdapter(
    private val replies: List<PetBlockFeedCommentEntity>?,
    private val uiListener: PetBlockCommentDialogUIListener?
) : RecyclerView.Adapter<PetBlockCommentDialogItemAdapter.ViewHolder>() {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(TextView(parent.context).apply {
            textSize = 13f
            setPadding(0, 4, 0, 4)
        })

    /**
     * A null reply list shows no rows, so onBindViewHolder never runs with a null list.
     */
    override fun getItemCount(): Int = replies?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val reply = replies?.get(position) ?: return
        // The 回复 target is named only when it is non-empty and the replied user differs from the
        // commenting user. For example, replyUserId "7" with commentUserId "7" shows just "name:
        // text".
        val to = reply.replyUserName?.takeIf { it.isNotEmpty() && reply.replyUserId != reply.commentUserId }
        holder.text.text = (reply.userName ?: "") + (to?.let { " 回复 $it" } ?: "") + ": " + (reply.content ?: "")
        holder.text.setOnClickListener {
            uiListener?.showCommentInput(
                reply.userFeedId, reply.feedUserId, 5, reply.commentUserId,
                reply.originCommentId, reply.id, reply.userName
            ) {}
        }
    }
}

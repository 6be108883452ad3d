/*
 * Renders each comment of one feed post as a single TextView built from spans. buildContent makes
 * the user name bold, colored and clickable, and the comment text clickable; a type 5 comment also
 * adds the replied-to user's name between them. A name click opens that user's page through
 * PetCircleUIHelper. A content click first reports to PetRecTraceManager, then asks uiListener to
 * delete the comment if it is the viewer's own, or to open a reply input otherwise. A long press
 * copies the text to the clipboard and raises the shared isLongClick flag, which makes the next
 * span click return without acting.
 */
package com.pet.circle.main.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.hello.pet.support.alert.wukong.PetUserJuBaoMpass
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.publicbundle.logger.Logger
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.utils.PetCircleUtils

/**
 * parentPosition is the post's index in the outer list and is passed to showCommentInput; a null
 * feedCommentList gives an empty list.
 */
class PetCircleHomeItemCommentAdapter(
    private val postsId: String?,
    private val postsUserId: String?,
    private val parentPosition: Int,
    private val feedCommentList: List<PetCircleFeedCommentEntity>?,
    private val uiListener: PetCircleUIListener? = null
) : RecyclerView.Adapter<PetCircleHomeItemCommentAdapter.Companion.ViewHolder>() {

    /**
     * Stays null until setAdSource is called; it is read on each content click, not at bind time.
     */
    private var mAdSource: String? = null
    /**
     * Shared by all rows; set by any long press and cleared by whichever span click comes next,
     * which then does nothing.
     */
    private var isLongClick = false

    companion object {
        private const val VIEW_TYPE_FIRST = 0
        private const val VIEW_TYPE_NORMAL = 1

        /**
         * Keeps no view references, so the TextView is looked up by id on every bind.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * Only VIEW_TYPE_NORMAL is returned, so every row uses the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return VIEW_TYPE_NORMAL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
       val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pet_circle_home_item_comment, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return feedCommentList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only a null list returns early; the position is assumed to be in range because
        // getItemCount reports the list size.
        val itemData = feedCommentList?.get(position) ?: return
        // buildContent returns an empty string when commentType is neither 3 nor 5, so such rows
        // show no text.
        holder.itemView.findViewById<TextView>(R.id.textView).text = buildContent(itemData, position)
        // Without LinkMovementMethod the ClickableSpans set by clickNameHandle and
        // clickContentHandle would not receive taps.
        holder.itemView.findViewById<TextView>(R.id.textView).movementMethod = LinkMovementMethod.getInstance()

        holder.itemView.findViewById<TextView>(R.id.textView).setOnLongClickListener {
            isLongClick = true
            Logger.warn("PetCircleHomeItemCommentAdapter ---> onBindViewHolder --->beforeText  ")
            val juBao = PetUserJuBaoMpass.buildParams(
                itemData.commentUserId,
                "",
                itemData.id
            )
            PetCircleUtils.copyToClipBoard(holder.itemView.context, itemData.content.toString(),juBao)
            // Returning false leaves the long press unconsumed, so the span click that can follow
            // is stopped by isLongClick instead.
            return@setOnLongClickListener false
        }
    }

    /**
     * Builds the row text in order: name, then content for type 3; name, reply name, then content
     * for type 5. Each name segment and each content segment gets its own ClickableSpan, over
     * exactly the range it was appended at.
     */
    private fun buildContent(data: PetCircleFeedCommentEntity, position: Int): CharSequence {
        val color = Color.parseColor("")
        return when (data.commentType) {
            3 -> {
                val ssb = SpannableStringBuilder()
                val spName = ForegroundColorSpan(color)
                val ssp = SpannableStringBuilder(data.userName ?: "")
                // The color and bold spans cover the whole name; for userName "Ann" both run over
                // 0..3.
                ssp.setSpan(
                    spName,
                    0,
                    data.userName?.length ?: 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ssp.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    data.userName?.length ?: 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ssb.append(ssp)
                // At this point ssb holds only the name, so 0..ssb.length is exactly the name
                // range (0..3 for "Ann").
                clickNameHandle(ssb, 0, ssb.length, data.commentUserId.toString())
                // Records where the content starts, so the content span covers nothing of the
                // name.
                var startLength = ssb.length
                ssb.append("" + data.content)
                clickContentHandle(ssb, startLength, ssb.length, position, data)
                ssb
            }
            5 -> {
                val ssb = SpannableStringBuilder()
                val spName = ForegroundColorSpan(color)
                val ssp = SpannableStringBuilder(data.userName ?: "")
                ssp.setSpan(
                    spName,
                    0,
                    data.userName?.length ?: 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ssp.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    data.userName?.length ?: 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ssb.append(ssp)
                clickNameHandle(ssb, 0, ssb.length, data.commentUserId.toString())
                var startLength = ssb.length
                ssb.append("")
                clickContentHandle(ssb, startLength, ssb.length, position, data)

                // Marks where the reply name starts, so its click span and the content spans
                // before it do not overlap.
                var startLength2 = ssb.length
                val spName2 = ForegroundColorSpan(color)
                val ssp2 = SpannableStringBuilder(data.replyUserName ?: "")
                ssp2.setSpan(
                    spName2,
                    0,
                    data.replyUserName?.length ?: 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ssp2.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    data.replyUserName?.length ?: 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ssb.append(ssp2)
                // Clicking this segment opens the replied-to user's page, using replyUserId rather
                // than commentUserId.
                clickNameHandle(ssb, startLength2, ssb.length, data.replyUserId.toString())
                // Reused to mark the start of the final content segment after the reply name.
                startLength = ssb.length
                ssb.append("" + data.content)
                clickContentHandle(ssb, startLength, ssb.length, position, data)
                ssb
            }
            else -> ""
        }
    }

    /**
     * The length argument is an end index, not a length: the span covers startLength up to length.
     */
    private fun clickNameHandle(ssb: SpannableStringBuilder, startLength: Int, length: Int, userId: String) {
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Ignores this one click and clears the flag, so the following click acts
                // normally.
                if (isLongClick) {
                    isLongClick = false
                    return
                }
                PetCircleUIHelper.jumpNativeMyCatPage(widget.context,userId)
            }

            // Replaces the default link look with a fixed color and no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("")
                ds.isUnderlineText = false
            }
        }, startLength, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Makes the given range open the delete or reply flow; position is this comment's index in the
     * inner list.
     */
    private fun clickContentHandle(
        ssb: SpannableStringBuilder,
        startLength: Int,
        length: Int,
        position: Int,
        itemData: PetCircleFeedCommentEntity
    ) {
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (isLongClick) {
                    isLongClick = false
                    return
                }
                // The safe call skips tracking when no manager is returned for the current
                // mAdSource.
                val petRecTraceManager = PetRecTraceManager.getRecTraceManager(mAdSource)
                petRecTraceManager?.circleCommentTrackClick(itemData.id.toString(), itemData.userFeedId.toString())
                // self == 1 marks the viewer's own comment; deleteComment gets 4 for a type 3
                // comment and 6 for any other type.
                if (itemData.self == 1) {
                    uiListener?.deleteComment(
                        postsId, postsUserId, itemData.id,
                        if (itemData.commentType == 3) {
                            4
                        } else {
                            6
                        }
                    )
                } else {
                    // Passes the literal 5 along with the comment's author id, id, originCommentId
                    // and author name.
                    uiListener?.showCommentInput(
                        parentPosition, position,
                        postsId, postsUserId, 5,
                        itemData.commentUserId, itemData.id, itemData.originCommentId, itemData.userName
                    )
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("")
                ds.isUnderlineText = false
            }
        }, startLength, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Since onClick reads mAdSource when the click happens, setting it after binding still affects
     * later clicks.
     */
    fun setAdSource(source: String) {
        this.mAdSource = source
    }
}

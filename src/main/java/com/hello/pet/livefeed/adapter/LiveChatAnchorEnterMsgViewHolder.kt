/*
 * Renders an anchor-entered chat line as one spannable text: the nickname and message are joined,
 * and the nickname part is covered by an image of a tag layout showing the same name.
 */
package com.hello.pet.livefeed.adapter

import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.widget.PetLiveTagTextView

class LiveChatAnchorEnterMsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(data: BlockChatMessageItemData?) {

            // Layout params are reset on each bind so the row spans the parent's width and wraps
            // its height.
            itemView.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            val textTemp = StringBuffer().apply {
                append(data?.nickname?:"主播")
                append(data?.message?: "")
            }
            val span = SpannableString( textTemp)

            val inflate = LayoutInflater.from(itemView.context)
                .inflate(R.layout.pet_live_msg_anchor_tag_layout, null)
            val tv_name = inflate?.findViewById<TextView>(R.id.tv_name)
            tv_name?.text = data?.nickname?:"主播"
            // The inflated tag view is turned into a bitmap and used as a drawable sized to that
            // view.
            val btp = PetLiveTagTextView.convertViewToBitmap(inflate)
            val bitmapDrawable = BitmapDrawable(btp)
            bitmapDrawable.setBounds(
                0, 0, inflate.width, inflate.height
            )
            val imageSpan =
                ImageSpan(bitmapDrawable, DynamicDrawableSpan.ALIGN_CENTER)
            // The span uses the same fallback name as the text, so it covers exactly the name.
            // With nickname "abc" and message " hi", characters 0–3 show the tag image and " hi"
            // stays text.
            span.setSpan(imageSpan, 0, (data?.nickname?:"主播").length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.findViewById<TextView>(R.id.tv_msg)?.text =span
    }
}

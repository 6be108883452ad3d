/*
 * Fills a detail popup for a chat message's tags from BlockChatMessageItemData, treating a null
 * item or null fields as zero. Three counts (feedCount, feedCatFullCount and achivementCycle) are
 * written into the summary text views. Each count also drives its own tag row. A zero count hides
 * that row, and otherwise the included tag layout gets a matching icon, the count and its own
 * background. The close icon dismisses the dialog.
 */
package com.hello.pet.livefeed.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

class PetLiveDescDialog(context: Context, data: BlockChatMessageItemData?)
	: PetLiveDialog<BlockChatMessageItemData>(context, data) {

	override fun getLayoutId() = R.layout.pet_live_msg_tag_desc_layout

	override fun bindData(data: BlockChatMessageItemData?) {


		contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
			//关闭
			dialog.dismiss()
		}

		contentView.findViewById<TextView>(R.id.tv_food).let {
			// Example: a null data or a null feedCount gives the text 0.
			it.text = (data?.feedCount ?: 0).toString()
		}

		contentView.findViewById<TextView>(R.id.tv_cat_count).let {
			it.text = (data?.feedCatFullCount ?: 0).toString()
		}

		contentView.findViewById<TextView>(R.id.tv_calendar).let {
			it.text = (data?.achivementCycle ?: 0).toString()
		}

		// Example: feedCount 3 shows the food row with the food icon and 3 on the yellow
		// background. A count of 0 hides ll_food_layout, while tv_food above still reads 0.
		if ((data?.feedCount ?: 0) == 0) {
			contentView.findViewById<View>(R.id.ll_food_layout).visibility = View.GONE
		} else {
			contentView.findViewById<View>(R.id.in_food_layout).let {
				it.findViewById<ImageView>(R.id.iv_tag_icon).setImageResource(R.drawable.pet_live_chat_food_icon)
				it.findViewById<TextView>(R.id.tv_tag).text = (data?.feedCount ?: 0).toString()
				it.findViewById<LinearLayout>(R.id.ll_tag).setBackgroundResource(R.drawable.pet_live_message_tag_yellow_linear_bg)
			}
		}

		// This follows the same pattern as the food row, with the cat icon and its own background
		// drawable.
		if ((data?.feedCatFullCount ?: 0) == 0) {
			contentView.findViewById<View>(R.id.ll_cat_layout).visibility = View.GONE
		} else {
			contentView.findViewById<View>(R.id.in_cat_layout).let {
				it.findViewById<ImageView>(R.id.iv_tag_icon).setImageResource(R.drawable.pet_live_chat_cat_icon)
				it.findViewById<TextView>(R.id.tv_tag).text = (data?.feedCatFullCount ?: 0).toString()
				it.findViewById<LinearLayout>(R.id.ll_tag).setBackgroundResource(R.drawable.pet_live_message_tag_purle_linear_bg)
			}
		}

		// The calendar row follows the same rule for achivementCycle, with the calendar icon and
		// the green background.
		if ((data?.achivementCycle ?: 0) == 0) {
			contentView.findViewById<View>(R.id.ll_calendar_layout).visibility = View.GONE
		} else {
			contentView.findViewById<View>(R.id.in_calendar_layout).let {
				it.findViewById<ImageView>(R.id.iv_tag_icon).setImageResource(R.drawable.pet_live_chat_calendar_icon)
				it.findViewById<TextView>(R.id.tv_tag).text = (data?.achivementCycle ?: 0).toString()
				it.findViewById<LinearLayout>(R.id.ll_tag).setBackgroundResource(R.drawable.pet_live_message_tag_green_linear_bg)
			}
		}
	}
}

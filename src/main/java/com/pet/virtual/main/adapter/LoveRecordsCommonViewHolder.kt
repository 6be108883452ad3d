/*
 * Binds one record row inside a day group. It applies the card shadow, colours the timeline pieces
 * from isCurrentDate, fills the text and icon from the record's type and feed type, and shows the
 * expand control only on the group's last row when haveMore is set. The holding adapter must
 * assign dataList, haveMore, isCurrentDate, mUserId and holderClick before binding, because
 * onBindViewHolder reads them from these fields rather than taking them as arguments. A tap on the
 * expand text goes to holderClick with the row position. A tap on the card logs a click through
 * trackClick and then opens either a cat-house route or an apply-detail page.
 */
package com.pet.virtual.main.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.ads.utils.DpUtils
import com.cytavel.router.HelloRouter
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setNoDoubleClickListener
import com.pet.virtual.main.model.entity.RecordList
import com.pet.virtual.main.widget.ShadowDrawable
import java.math.BigDecimal

/**
 * Records and display flags are read from this instance's own fields, not from the holder
 * argument, so they must be set on the instance whose onBindViewHolder runs.
 */
class LoveRecordsCommonViewHolder(var dataList: List<RecordList> = ArrayList(), itemView: View) :
    LoveRecordsViewHolder(itemView) {

    /**
     * Callback for the expand control, which receives the position of the tapped row; the control
     * is shown only on the last row of dataList.
     */
    interface HolderClick {
        fun onExpand(position: Int)
    }

    var holderClick: HolderClick? = null
    /**
     * When true, the last row shows tv_expand and iv_more_icon; the flag has no effect on any
     * other row.
     */
    var haveMore: Boolean = false
    /**
     * Chooses the highlight colour and circle for the timeline lines instead of the grey ones.
     */
    var isCurrentDate: Boolean = false
    /**
     * Compared with the signed-in user's id on a card tap to choose between the own-page and
     * other-page tracking names.
     */
    var mUserId:String? = null
    override fun onBindViewHolder(holder: LoveRecordsViewHolder, position: Int, parentPosition: Int) {
        super.onBindViewHolder(holder, position, parentPosition)
        // Only a holder of this type has the record views; any other holder gets just the
        // superclass binding.
        if (holder is LoveRecordsCommonViewHolder) {
            // The card shadow is reapplied on every bind, with sizes converted from dp so they
            // scale with screen density.
            ShadowDrawable.setShadowDrawable(
                holder.itemView.findViewById<CardView>(R.id.cv_love_records),
                Color.parseColor("#FFFFFF"),
                DpUtils.dp2px(8f),
                Color.parseColor("#10999999"),
                DpUtils.dp2px(8f),DpUtils.dp2px(-3f),DpUtils.dp2px(15f)
            )
            // position must be a valid index into this.dataList; the code does not check it.
            val data = dataList[position]
            if (isCurrentDate) {
                holder.itemView.findViewById<View>(R.id.view_top_line).setBackgroundColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.pet_color_ffe799
                    )
                )
                holder.itemView.findViewById<View>(R.id.view_bottom_line).setBackgroundColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.pet_color_ffe799
                    )
                )
                holder.itemView.findViewById<View>(R.id.view_circle).background = ContextCompat.getDrawable(
                    holder.itemView.context,
                    R.drawable.pet_love_records_ffe_circle_bg
                )
                // The last row of a highlighted group turns its bottom line grey, so the
                // highlighted line stops at this group; with three records, only rows 0 and 1 keep
                // a highlighted bottom line.
                if (position == dataList.size - 1) {
                    holder.itemView.findViewById<View>(R.id.view_bottom_line).setBackgroundColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.pet_color_f3f3f3
                        )
                    )
                } else {
                    holder.itemView.findViewById<View>(R.id.view_bottom_line).setBackgroundColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.pet_color_ffe799
                        )
                    )
                }
            } else {
                // Non-highlighted groups use grey for both lines and the circle. Each branch sets
                // all three views, so a recycled row never keeps colours from its earlier data.
                holder.itemView.findViewById<View>(R.id.view_top_line).setBackgroundColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.pet_color_f3f3f3
                    )
                )
                holder.itemView.findViewById<View>(R.id.view_bottom_line).setBackgroundColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.pet_color_f3f3f3
                    )
                )
                holder.itemView.findViewById<View>(R.id.view_circle).background = ContextCompat.getDrawable(
                    holder.itemView.context,
                    R.drawable.pet_love_records_f3f3f3_circle_bg
                )
            }

            holder.itemView.findViewById<TextView>(R.id.tv_cathouse_name).text = data.content
            // Type 2 rows are filled from the feed fields and type 3 rows from supportDays. Any
            // other type leaves the text, number and icon as the recycled row last had them.
            if (data.type == 2) {
                if (data.feedType == 0) {
                    // This uses integer division: a feedQuantity of 35 shows 3 in this label while
                    // tv_feed_num shows 35, and a null quantity shows 0 in both.
                    holder.itemView.findViewById<TextView>(R.id.tv_love_text).text =
                        "投喂猫粮${(data.feedQuantity ?: 0) / 10}次(约"
                    holder.itemView.findViewById<TextView>(R.id.tv_feed_num).text = (data.feedQuantity ?: 0).toString()
                    holder.itemView.findViewById<TextView>(R.id.tv_unit_text).text = "克)"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_love_text).text = "投喂了"
                    holder.itemView.findViewById<TextView>(R.id.tv_feed_num).text = data.feedCount.toString()
                    holder.itemView.findViewById<TextView>(R.id.tv_unit_text).text = "次冻干"
                }
                holder.itemView.findViewById<TextView>(R.id.tv_feed_num).setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.pet_color_ffc300
                    )
                )

                if (data.feedType == 0) {
                    holder.itemView.findViewById<ImageView>(R.id.iv_record_type).background = ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.mipmap.pet_virtual_cat_peng_icon
                    )
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.iv_record_type).background = ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.mipmap.pet_virtual_cat_freeze
                    )
                }
            } else if (data.type == 3) {
                holder.itemView.findViewById<TextView>(R.id.tv_love_text).text = "支持猫屋"
                // Trailing zeros are dropped without scientific notation, so a value printing as
                // 3.0 becomes 3 and 1.50 becomes 1.5.
                holder.itemView.findViewById<TextView>(R.id.tv_feed_num).text =
                    BigDecimal(data.supportDays.toString()).stripTrailingZeros().toPlainString()
                holder.itemView.findViewById<TextView>(R.id.tv_unit_text).text = "天"
                holder.itemView.findViewById<TextView>(R.id.tv_feed_num).setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.pet_color_638eff
                    )
                )
                holder.itemView.findViewById<ImageView>(R.id.iv_record_type).background = ContextCompat.getDrawable(
                    holder.itemView.context,
                    R.mipmap.pet_virtual_cat_cat_house_icon
                )
            }

            // The top line is hidden only on the first record of the first day group, so the
            // timeline starts at that row's circle.
            if (parentPosition == 0 && position == 0) {
                holder.itemView.findViewById<View>(R.id.view_top_line).visibility = View.INVISIBLE
            } else {
                holder.itemView.findViewById<View>(R.id.view_top_line).visibility = View.VISIBLE
            }

            // The expand controls appear only on the last bound row, and only when more records
            // exist than are shown.
            if (position == dataList.size - 1) {
                if (haveMore) {
                    holder.itemView.findViewById<TextView>(R.id.tv_expand).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_more_icon).visibility = View.VISIBLE
                } else {
                    // INVISIBLE keeps the text's space in the layout, while GONE removes the
                    // icon's space.
                    holder.itemView.findViewById<TextView>(R.id.tv_expand).visibility = View.INVISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_more_icon).visibility = View.GONE
                }
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_expand).visibility = View.INVISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_more_icon).visibility = View.GONE
            }

            // Listeners are replaced on each bind, so the lambda holds the latest position and
            // data. holderClick is read at tap time, and a null callback makes the tap do nothing.
            holder.itemView.findViewById<TextView>(R.id.tv_expand).setNoDoubleClickListener {
                holderClick?.onExpand(position)
            }
            holder.itemView.findViewById<CardView>(R.id.cv_love_records).setNoDoubleClickListener {
                // A matching id means the viewer is on their own page, and that chooses which pair
                // of tracking names is sent.
                if (mUserId==PetCircleUtils.userId(holder.itemView.context)){
                    trackClick("app_miaowa_mine_care_cli","app_miaowa_mine_show", data)
                }else{
                    trackClick("app_miaowa_mine_other_care_cli","app_miaowa_mine_otherpage_show", data)
                }
                // Type 2 records and transferred type 3 records open the route with cathouseId. A
                // type 3 record that is not transferred opens the apply detail with
                // crowdFundOrderId (0 when null) and returns before start. Any other type starts
                // the route with no extra.
                val request = HelloRouter.createPathRequest(holder.itemView.context,"/pet/secondflow")
                if (data.type == 2) {
                    request.putExtra("cathouseId",data.catHouseId.toString())
                } else if (data.type == 3) {
                    if (data.transferCatHouseFlag == true) {
                        request.putExtra("cathouseId",data.catHouseId.toString())
                    } else {
                        PetCircleUIHelper.jumpCathouseApplyDetail(holder.itemView.context,data.crowdFundOrderId
                            ?: 0)
                        return@setNoDoubleClickListener
                    }
                }
                request.start()
            }
        }
    }

    // item的埋点
    private fun trackClick(buttonName: String, pageId: String, data: RecordList) {
        // The cat_house_id parameter follows the same choice as the card navigation: catHouseId
        // for type 2 and transferred type 3, crowdFundOrderId for other type 3 records, and an
        // empty value for any other type.
        val petClickEvent = PetClickEvent(buttonName, pageId)
        val params = hashMapOf<String, String>()
        val catHouseId = if (data.type == 2) {
            data.catHouseId.toString()
        } else if (data.type == 3) {
            if (data.transferCatHouseFlag == true) {
                data.catHouseId.toString()
            } else {
                data.crowdFundOrderId.toString()
            }
        } else {
            ""
        }
        params["cat_house_id"] = catHouseId
        PetUbt.trackClickHash(petClickEvent, params)
    }
}

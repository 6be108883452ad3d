/*
 * Holds references to the child views of one recycler row, looked up once when the holder is built
 * so binding code can fill in text, images and PAG animation views without searching the view tree
 * again. The constructor's viewType decides which group of fields is filled, and every field of
 * the other group stays null. Callers must therefore use safe calls and pass the same view type
 * that chose the layout inflated into itemView.
 */
package com.pet.virtual.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import org.libpag.PAGImageView

class PetGardenCloseNessViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every field starts as null and is assigned at most once, in init; findViewById also yields
     * null when the id is absent from the inflated layout.
     */
    var titleTv: TextView? = null
    var btnTv: TextView? = null
    var addScoreTv: TextView? = null
    var todayTitle: TextView? = null
    var closeNessAddTwo: TextView? = null
    var closeNessAddTwoScore: TextView? = null
    var loveIconTwo: ImageView? = null
    var headImg: ImageView? = null
    /**
     * These five PAGImageView fields are bound only for view type 0, so binding code for type 1
     * rows sees them as null.
     */
    var mLevelPagView: PAGImageView? = null
    var mLevelPagViewCircle: PAGImageView? = null
    var mLevelPagViewCircleTwo: PAGImageView? = null
    var mLevelPagViewCircleThree: PAGImageView? = null
    var mLevelPagViewCircleFour: PAGImageView? = null
    var mCancelImg: ImageView? = null
    var levelNameTxt: TextView? = null
    var titleName: TextView? = null
    var nextLevelDesTv:TextView? = null
    var loveValueTxt:TextView? = null

    var friendTitleTv: TextView? = null
    var friendValue: TextView? = null

    var feedTitleTv: TextView? = null
    var feedWeightDaysValue: TextView? = null

    var feedWeightTitleTv: TextView? = null
    var feedWeightValue: TextView? = null

    var unitTvOne:TextView? = null
    var unitTvTwo:TextView? = null
    var unitTvThree:TextView? = null


    /**
     * A viewType other than 0 or 1 matches no branch, so every field of the holder stays null.
     */
    init {
        // Only the views of the layout for this view type are bound
        when (viewType) {
            // Type 0 binds the level animations, the cancel image, the level and value texts, the
            // friend and feed rows and the three unit labels.
            0 -> {
                mLevelPagView = itemView.findViewById<PAGImageView>(R.id.level_pag_view)
                mLevelPagViewCircle = itemView.findViewById<PAGImageView>(R.id.level_pag_two_view)
                mLevelPagViewCircleTwo = itemView.findViewById<PAGImageView>(R.id.level_pag_two_sec_view)
                mLevelPagViewCircleThree = itemView.findViewById<PAGImageView>(R.id.level_pag_two_thr_view)
                mLevelPagViewCircleFour = itemView.findViewById<PAGImageView>(R.id.level_pag_two_four_view)
                mCancelImg = itemView.findViewById<ImageView>(R.id.close_ness_cancel_two)
                levelNameTxt = itemView.findViewById<TextView>(R.id.levelNameTxt)
                titleName = itemView.findViewById<TextView>(R.id.titleName)
                nextLevelDesTv = itemView.findViewById<TextView>(R.id.des_tv)
                loveValueTxt = itemView.findViewById<TextView>(R.id.loveValueTxt)

                friendTitleTv = itemView.findViewById<TextView>(R.id.friendTitleTv)
                friendValue = itemView.findViewById<TextView>(R.id.friendValue)
                feedTitleTv = itemView.findViewById<TextView>(R.id.feedTitleTv)
                feedWeightDaysValue = itemView.findViewById<TextView>(R.id.feedWeightDaysValue)
                feedWeightTitleTv = itemView.findViewById<TextView>(R.id.feedWeightTitleTv)
                feedWeightValue = itemView.findViewById<TextView>(R.id.feedWeightValue)

                unitTvOne = itemView.findViewById<TextView>(R.id.unitTvOne)
                unitTvTwo = itemView.findViewById<TextView>(R.id.unitTvTwo)
                unitTvThree = itemView.findViewById<TextView>(R.id.unitTvThree)
            }
            // Type 1 binds only the title, button, score and head-image views; every type 0 field
            // stays null here.
            1 -> {
                titleTv = itemView.findViewById<TextView>(R.id.title_tv)
                btnTv = itemView.findViewById<TextView>(R.id.btn_tv)
                addScoreTv = itemView.findViewById<TextView>(R.id.close_ness_add_score)
                todayTitle = itemView.findViewById<TextView>(R.id.today_title)
                closeNessAddTwo = itemView.findViewById<TextView>(R.id.close_ness_add_two)
                closeNessAddTwoScore = itemView.findViewById<TextView>(R.id.close_ness_today_add_score)
                loveIconTwo = itemView.findViewById<ImageView>(R.id.love_icon_two)
                headImg = itemView.findViewById<ImageView>(R.id.userHeadImg)
            }
        }
    }
}

/*
 * Binds one hot-topic card in the circle tab's list. bind() fills the title, recommendation,
 * watcher count and up to three stacked watcher avatars, and it styles the card by layoutPosition.
 * Header, footer, avatar and background choices all cycle through indexes 0 to 4. Subclasses
 * supply the header, footer and two background views. Clicking a card opens the topic detail page
 * and reports a click event, and attaching a card reports an exposure event. bind() must run first
 * so that mItem holds the topic the exposure reports.
 */
package com.pet.circle.main.adapter.topic

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.click
import com.hello.pet.support.utils.dpToPx
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.circle.main.entity.PetHotTopicInfoV2
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.view.RoundImageView

/**
 * 圈子Tab 热门话题 item
 */

abstract class PetHotTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set by bind() and read later by onViewAttachedToWindow; it stays null until the first bind.
     */
    private var mItem: PetHotTopicInfoV2? = null
    var circleType = 5

    fun setCricleType(type:Int) {
        circleType = type
    }

    /**
     * Made visible only when this card sits at layoutPosition 0, and hidden otherwise.
     */
    abstract fun getHeaderView(): View

    /**
     * Made visible only when layoutPosition equals the lastPosition passed to bind().
     */
    abstract fun getFooterView(): View

    abstract fun getContentBgView(): ImageView

    abstract fun getHotTopicBgStroke(): ImageView

    /**
     * Every branch writes each view, because a recycled holder still shows the last item's state;
     * a branch that skipped a view would leave stale text or visibility behind.
     */
    open fun bind(item: PetHotTopicInfoV2, lastPosition: Int) {
        mItem = item
        Logger.debug("topic----> bind topic="+item.topic)
        setViewHeaderShow(getHeaderView())
        setViewFooterShow(getFooterView(), lastPosition)
        setTopicAvatar()
        setHotTopicBg()
        setWatchAvatar(item)
        setContentBgView()
        itemView.findViewById<TextView>(R.id.tv_topic).text = item.topic ?: ""
        if (item.recommendation.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tv_recommend).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tv_recommend).text = item.recommendation
            itemView.findViewById<TextView>(R.id.tv_recommend).visibility = View.VISIBLE
        }
        // A null or zero viewCount clears the tag text instead of hiding the view.
        if ((item.viewCount ?: 0) > 0) {
            val count = PetCircleUtils.getFormatWCount(item.viewCount ?: 0)
            itemView.findViewById<TextView>(R.id.tv_watch_tag).text = "${count}人正在围观"
        } else {
            itemView.findViewById<TextView>(R.id.tv_watch_tag).text = ""
        }

        // 列表话题item点击
        itemView.click {
            goToTopicDetailPage(item)
            itemTrackClick(item)
        }
    }

    fun itemTrackClick(item: PetHotTopicInfoV2) {
        // A null topic id is sent as an empty string, and type is always "newcard".
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_app_friends_hottopicclick", "miaowa_app_friends"
            ), hashMapOf(
                "topicId" to (item.id ?: "") ,
                "type" to "newcard"
            )
        )
    }

    /**
     * 话题item圈出的曝光
     */
    private fun itemTrackExPose(item: PetHotTopicInfoV2) {
        PetUbt.trackExposeHash(
            PetExposeEvent("miaowa_app_friends", "miaowa_app_friends_hottopicexpo"
            ), hashMapOf(
                "topicId" to (item.id ?: ""),
                "type" to "newcard"
            )
        )
    }

    private fun setContentBgView() {
        getContentBgView().run {
            Glide.with(context).load("https://resource.example/pet_circle_hot_topic_gray_bg.png").into(this)
        }
    }

    fun goToTopicDetailPage(item: PetHotTopicInfoV2) {
        // item.id is passed unchanged and may be null.
        HelloRouter.createPathRequest(itemView.context, "/pet/topic/detail")
            .putExtra("topicId", item.id).start()
    }

    private fun setViewHeaderShow(view: View) {
        if (layoutPosition == 0) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    private fun setViewFooterShow(view: View, lastPosition: Int) {
        if (layoutPosition == lastPosition) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * A position of 5 or above is shifted down by 5, so position 6 uses avatar1. An index without a case
     * leaves the background as it was.
     */
    private fun setTopicAvatar() {
        var position = layoutPosition
        if (layoutPosition >= 5) {
            position = layoutPosition - 5
        }
        when (position) {
            0 -> itemView.findViewById<ImageView>(R.id.iv_topic_avatar).background =
                ContextCompat.getDrawable(itemView.context, R.drawable.pet_circle_hot_topic_avatar0)

            1 -> itemView.findViewById<ImageView>(R.id.iv_topic_avatar).background =
                ContextCompat.getDrawable(itemView.context, R.drawable.pet_circle_hot_topic_avatar1)

            2 -> itemView.findViewById<ImageView>(R.id.iv_topic_avatar).background =
                ContextCompat.getDrawable(itemView.context, R.drawable.pet_circle_hot_topic_avatar2)

            3 -> itemView.findViewById<ImageView>(R.id.iv_topic_avatar).background =
                ContextCompat.getDrawable(itemView.context, R.drawable.pet_circle_hot_topic_avatar3)

            4 -> itemView.findViewById<ImageView>(R.id.iv_topic_avatar).background =
                ContextCompat.getDrawable(itemView.context, R.drawable.pet_circle_hot_topic_avatar4)
        }
    }

    /**
     * Applies the same position-to-index mapping as setTopicAvatar, so the border colour matches
     * the avatar. Position 8 gives index 3, which sets the 55E555 colour. Positions from 10 up
     * give indexes of 5 or more, which match no case and leave the previous colour in place. The
     * width is set to 2 in every case.
     */
    fun setImgBorder(imageView: RoundImageView) {
        imageView.borderWidth = 2
        var position = layoutPosition
        if (layoutPosition >= 5) {
            position = layoutPosition - 5
        }
        Logger.debug("topic--> setImgBorder layoutPosition="+layoutPosition+" index="+position)
        when (position) {
            0 -> imageView.borderColor =
                ContextCompat.getColor(imageView.context, R.color.color_FFCE0C)

            1 -> imageView.borderColor =
                ContextCompat.getColor(imageView.context, R.color.color_15B3E2)

            2 -> imageView.borderColor =
                ContextCompat.getColor(imageView.context, R.color.color_FF8F30)

            3 -> imageView.borderColor =
                ContextCompat.getColor(imageView.context, R.color.color_55E555)

            4 -> imageView.borderColor =
                ContextCompat.getColor(imageView.context, R.color.color_FF4D4D)
        }
    }

    private fun setHotTopicBg() {
        getHotTopicBgStroke().run {
            Glide.with(context)
                .load(getHotTopicBgUrl())
                .into(this)
        }
    }

    /**
     * Only positions above 5 are shifted down by 5, and any index outside 1–4 falls back to bg0.
     * Position 7 gives 2, which loads bg2. Position 5 and position 11 (which becomes 6) both load
     * bg0.
     */
    private fun getHotTopicBgUrl(): String {
        var position = layoutPosition
        if (layoutPosition > 5) {
            position = layoutPosition - 5
        }
        when (position) {
            1 -> return "https://resource.example/pet_circle_hot_topic_bg1.png"
            2 -> return "https://resource.example/pet_circle_hot_topic_bg2.png"
            3 -> return "https://resource.example/pet_circle_hot_topic_bg3.png"
            4 -> return "https://resource.example/pet_circle_hot_topic_bg4.png"
            else -> return "https://resource.example/pet_circle_hot_topic_bg0.png"
        }
    }


    private fun setWatchAvatar(entity: PetHotTopicInfoV2) {
        // Clears the avatars left by the previous item before adding new ones.
        itemView.findViewById<LinearLayout>(R.id.layout_watch_avatar).removeAllViews()
        val context = itemView.context ?: return
        val size = 12.dpToPx()// 圆大小
        val delta = 5.dpToPx()// 偏移量

        // At most three avatars are shown. A null URL skips its slot but still uses up one of the
        // three: with four URLs where the second is null, only the first and third appear.
        repeat(minOf(3, entity.userAvatarUrls?.size ?: 0)) { index ->
            entity.userAvatarUrls?.get(index)?.let {
                val imageView = RoundedImageView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(size, size).apply {
                        // Every avatar after the first gets a negative 5dp margin, so it overlaps
                        // the one before it.
                        if (index != 0) {
                            leftMargin = -delta
                        }
                    }
                    setBorderColor(Color.WHITE)
                    setBorderWidth(2f)
                    // The radius equals the full 12dp size, which is at least half the width, so
                    // each avatar is drawn as a circle.
                    cornerRadius = size.toFloat()
                    // The z value falls with the index (0, −1, −2), so earlier avatars are drawn
                    // on top of later ones.
                    translationZ = -index.toFloat()
                    Glide.with(context).load(it).into(this)
                }
                itemView.findViewById<LinearLayout>(R.id.layout_watch_avatar).addView(imageView)
            }
        }
    }

    /**
     * This reports the exposure of the holder that is passed in, not of this holder. It fires each
     * time that holder is reattached, and it sends nothing if bind() has never run.
     */
    open fun onViewAttachedToWindow(holder: PetHotTopicViewHolder) {
        Logger.debug("topic----> onViewAttachedToWindow topic="+holder.mItem?.topic)
        holder.mItem?.apply {
            itemTrackExPose(this)
        }
    }

    /**
     * This hook, and the three below it, do nothing here and are left for subclasses to override.
     */
    open fun onViewDetachedFromWindow(holder: PetHotTopicViewHolder) {
    }

    open fun onViewRecycled(holder: PetHotTopicViewHolder) {

    }


    open fun onStart() {
    }

    open fun onPause() {
    }
}

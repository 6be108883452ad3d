/*
 * Shows one pet subscription entry, choosing between a single-line and a multi-line layout that
 * are both inflated into this LinearLayout. loadView picks the layout from the entry's subtitle,
 * fills in the avatar, title, optional tag and button text, and connects both button views to the
 * listener set through setOnRightClick. A downward drag on the view calls the callback set through
 * setOnDismissPopupListener. Call the two setters before the user can touch or tap the view;
 * before that, drags and taps do nothing.
 */
package com.hello.pet.support.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.entity.PetSubscriptionInfo
import com.hello.pet.support.utils.throttleClick
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible

/**
 * 宠物订阅支持View
 */
class SubscriptionView : LinearLayout {

    /**
     * Y position recorded at ACTION_DOWN, used as the starting point for measuring the drag.
     */
    private var initialY = 0f
    private var rightBtnClick: OnClickListener? = null
    /**
     * Defaults to an empty lambda, so a drag before setOnDismissPopupListener does nothing.
     */
    private var mDismissPopup: () -> Unit = {}
    /**
     * Smallest downward drag, in the event's pixel coordinates, that triggers dismissal.
     */
    private var threshold = 10

    constructor(context: Context, attrs: AttributeSet? = null) : super(
        context,
        attrs
    )

    init {
        LayoutInflater.from(context).inflate(R.layout.pet_subscription_view, this)
    }

    /**
     * Claims the gesture at ACTION_DOWN and blocks the parent from taking it until UP, CANCEL or
     * another action ends it. Example: DOWN at y=100, then MOVE at y=112 gives 12 >= 10, so
     * dismiss fires. A MOVE at y=95 gives -5, so it never fires, because only downward drags
     * count.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                initialY = event.y
                this.parent.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.y - initialY >= threshold) {
                    mDismissPopup.invoke()
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                this.parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_CANCEL -> {
                this.parent.requestDisallowInterceptTouchEvent(false)
            }
            else -> {
                this.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // MOVE events under the threshold reach this line without resetting the parent's disallow
        // flag.
        return super.onTouchEvent(event)
    }

    fun setOnRightClick(click: OnClickListener) {
        rightBtnClick = click
    }

    fun setOnDismissPopupListener(dismissPopup: () -> Unit) {
        mDismissPopup = dismissPopup
    }

    /**
     * Does nothing unless the context is an AppCompatActivity that is still alive. This avoids
     * loading images or touching views for a screen that is closing.
     */
    fun loadView(info: PetSubscriptionInfo) {
        val activity = context
        if (activity is AppCompatActivity) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                // An empty or null subtitle chooses the single-line layout; any other value
                // chooses the multi-line one.
                if (info.subTitle.isNullOrEmpty()) {
                    showSingleLineView(info)
                } else {
                    showMoreLineView(info)
                }

                // Both button views are wired whichever layout is shown. rightBtnClick is read
                // when the tap happens, so a later setOnRightClick call still takes effect.
                findViewById<View>(R.id.layout_single_line_view)?.findViewById<TextView>(R.id.tv_btn_name)
                    ?.apply {
                        throttleClick(this, 1000L) {
                            rightBtnClick?.onClick(it)
                        }
                    }

                findViewById<View>(R.id.layout_more_line_view)?.findViewById<TextView>(R.id.more_tv_btn_name)
                    ?.apply {
                        throttleClick(this, 1000L) {
                            rightBtnClick?.onClick(it)
                        }
                    }
            }
        }
    }

    /**
     * 展示单行样式
     */
    private fun showSingleLineView(
        info: PetSubscriptionInfo
    ) {
        // Shows one layout and hides the other, so reloading with a different entry switches
        // cleanly between them.
        findViewById<View>(R.id.layout_single_line_view)?.visibility = View.VISIBLE
        findViewById<View>(R.id.layout_more_line_view)?.visibility = View.GONE

        // With no icon URL the avatar is hidden rather than left showing an image from an earlier
        // load.
        if (info.icon.isNullOrEmpty()) {
            findViewById<View>(R.id.layout_single_line_view)?.findViewById<SupportRoundImageView>(R.id.iv_avatar)?.visibility =
                View.GONE
        } else {
            findViewById<View>(R.id.layout_single_line_view)?.findViewById<SupportRoundImageView>(R.id.iv_avatar)?.visibility =
                View.VISIBLE
            context?.let { context ->
                findViewById<View>(R.id.layout_single_line_view)?.findViewById<SupportRoundImageView>(
                    R.id.iv_avatar
                )?.let {
                    Glide.with(context).load(info.icon).into(it)
                }
            }
        }

        findViewById<View>(R.id.layout_single_line_view)?.findViewById<TextView>(R.id.tv_title)?.text =
            info.title
        findViewById<View>(R.id.layout_single_line_view)?.findViewById<TextView>(R.id.tv_btn_name)?.text =
            info.buttonName
    }

    /**
     * 展示多行样式
     */
    private fun showMoreLineView(
        info: PetSubscriptionInfo
    ) {
        findViewById<View>(R.id.layout_single_line_view)?.visibility = View.GONE
        findViewById<View>(R.id.layout_more_line_view)?.visibility = View.VISIBLE

        if (info.icon.isNullOrEmpty()) {
            findViewById<View>(R.id.layout_more_line_view)?.findViewById<SupportRoundImageView>(R.id.more_iv_avatar)?.visibility =
                View.GONE
        } else {
            findViewById<View>(R.id.layout_more_line_view)?.findViewById<SupportRoundImageView>(R.id.more_iv_avatar)?.visibility =
                View.VISIBLE
            context?.let { context ->
                findViewById<View>(R.id.layout_more_line_view)?.findViewById<SupportRoundImageView>(
                    R.id.more_iv_avatar
                )?.let {
                    Glide.with(context).load(info.icon).into(it)
                }
            }
        }

        findViewById<View>(R.id.layout_more_line_view)?.findViewById<TextView>(R.id.more_tv_title)?.text =
            info.title
        // Without a tag the subtitle is shown alone. With one, "·" is added after the subtitle to
        // separate it from the tag, e.g. subtitle "Daily" and tag "New" produce "Daily·" next to
        // "New".
        if (info.tag.isNullOrEmpty()) {
            findViewById<View>(R.id.layout_more_line_view)?.findViewById<TextView>(R.id.more_tv_sub_title)?.text =
                info.subTitle
            findViewById<View>(R.id.layout_more_line_view)?.findViewById<TextView>(R.id.more_tv_tag)
                ?.apply {
                    gone()
                }
        } else {
            findViewById<View>(R.id.layout_more_line_view)?.findViewById<TextView>(R.id.more_tv_sub_title)?.text =
                info.subTitle + "·"
            findViewById<View>(R.id.layout_more_line_view)?.findViewById<TextView>(R.id.more_tv_tag)?.text =
                info.tag
            findViewById<View>(R.id.layout_more_line_view)?.findViewById<TextView>(R.id.more_tv_tag)
                ?.apply {
                    visible()
                }
        }

        findViewById<View>(R.id.layout_more_line_view)?.findViewById<TextView>(R.id.more_tv_btn_name)?.text =
            info.buttonName
    }
}

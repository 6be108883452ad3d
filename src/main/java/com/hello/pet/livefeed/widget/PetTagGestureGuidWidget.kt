/*
 * Plays a looping hint animation: a hand image that bobs vertically beside a track that shrinks,
 * shifts and recovers. Every constructor inflates the same layout, looks up iv_hand and
 * view_track2, and builds three infinitely repeating 1000 ms ObjectAnimators. None of them runs
 * until visibility or window attachment starts it. setVisibility starts all three on VISIBLE and
 * ends them otherwise, onAttachedToWindow starts them if the view is already visible, and
 * onDetachedFromWindow cancels them.
 */
package com.hello.pet.livefeed.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.hello.pet.R
import com.cytavel.ads.utils.DpUtils

//标签滑动出现的手势动画
class PetTagGestureGuidWidget : FrameLayout {
    /**
     * Root of the inflated layout, added as a child of this FrameLayout by each constructor.
     */
    private var view: View? = null
    private var handView: ImageView? = null
    private var trackView: FrameLayout? = null

    /**
     * An animator stays null if the layout lacks the matching view, so every use goes through a
     * safe call.
     */
    private var handAnim: ObjectAnimator? = null
    private var trackViewAnim: ObjectAnimator? = null
    private var trackTransViewAnim: ObjectAnimator? = null

    constructor(context: Context) : super(context) {
        // inflate is given a null root, so the layout params on the layout's root element are not
        // applied, and addView then gives the root FrameLayout's default params.
        if (null != this.context) {
            view = LayoutInflater.from(this.context).inflate(R.layout.pet_tag_gesture_guid_layout, null)
            addView(view)
            handView = view?.findViewById(R.id.iv_hand)
            trackView = view?.findViewById(R.id.view_track2)
            handView?.let {
                // The keyframes are 44 dp, 22 dp, 0 and 44 dp, the dp values passed through
                // DpUtils.dp2px. Because each 1000 ms cycle starts and ends at the same offset,
                // the infinite repeat joins without a jump.
                handAnim = ObjectAnimator.ofFloat(
                    it, "translationY",
                    DpUtils.dp2px(44f).toFloat(), DpUtils.dp2px(22f).toFloat(), 0f, DpUtils.dp2px(44f).toFloat()
                )
                    .setDuration(1000)
                handAnim?.repeatCount = ObjectAnimator.INFINITE//设置动画重复次数
            }
            trackView?.let {
                // scaleY runs 1, 0.5, 0, 1, so within each second the track collapses to zero
                // height and grows back. Start and end are both 1, so repeats join without a jump.
                trackViewAnim = ObjectAnimator.ofFloat(it, "scaleY", 1f, 0.5f, 0f, 1f)
                    .setDuration(1000)
                trackViewAnim?.repeatCount = ObjectAnimator.INFINITE//设置动画重复次数

                // Runs on the same 1000 ms cycle as the scale animator and starts and ends at a 0
                // offset. The third keyframe is given directly in pixels, not passed through
                // dp2px.
                trackTransViewAnim = ObjectAnimator.ofFloat(
                    trackView, "translationY",
                    DpUtils.dp2px(0f).toFloat(), DpUtils.dp2px(-10f).toFloat(), -20f, DpUtils.dp2px(0f).toFloat()
                )
                    .setDuration(1000)
                trackTransViewAnim?.repeatCount = ObjectAnimator.INFINITE//设置动画重复次数
            }
        }
    }

    /**
     * Same setup as the one-argument constructor. This is the constructor used when the view is
     * inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (null != this.context) {
            view = LayoutInflater.from(this.context).inflate(R.layout.pet_tag_gesture_guid_layout, null)
            addView(view)
            handView = view?.findViewById(R.id.iv_hand)
            trackView = view?.findViewById(R.id.view_track2)
            handView?.let {
                handAnim = ObjectAnimator.ofFloat(
                    it, "translationY",
                    DpUtils.dp2px(44f).toFloat(), DpUtils.dp2px(22f).toFloat(), 0f, DpUtils.dp2px(44f).toFloat()
                )
                    .setDuration(1000)
                handAnim?.repeatCount = ObjectAnimator.INFINITE//设置动画重复次数
            }
            trackView?.let {
                trackViewAnim = ObjectAnimator.ofFloat(it, "scaleY", 1f, 0.5f, 0f, 1f)
                    .setDuration(1000)
                trackViewAnim?.repeatCount = ObjectAnimator.INFINITE//设置动画重复次数

                trackTransViewAnim = ObjectAnimator.ofFloat(
                    trackView, "translationY",
                    DpUtils.dp2px(0f).toFloat(), DpUtils.dp2px(-10f).toFloat(), -20f, DpUtils.dp2px(0f).toFloat()
                )
                    .setDuration(1000)
                trackTransViewAnim?.repeatCount = ObjectAnimator.INFINITE//设置动画重复次数
            }
        }
    }

    /**
     * Same setup as the other constructors.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (null != this.context) {
            view = LayoutInflater.from(this.context).inflate(R.layout.pet_tag_gesture_guid_layout, null)
            addView(view)
            handView = view?.findViewById(R.id.iv_hand)
            trackView = view?.findViewById(R.id.view_track2)
            handView?.let {
                handAnim = ObjectAnimator.ofFloat(
                    it, "translationY",
                    DpUtils.dp2px(44f).toFloat(), DpUtils.dp2px(22f).toFloat(), 0f, DpUtils.dp2px(44f).toFloat()
                )
                    .setDuration(1000)
                handAnim?.repeatCount = ObjectAnimator.INFINITE//设置动画重复次数
            }
            trackView?.let {
                trackViewAnim = ObjectAnimator.ofFloat(it, "scaleY", 1f, 0.5f, 0f, 1f)
                    .setDuration(1000)
                trackViewAnim?.repeatCount = ObjectAnimator.INFINITE//设置动画重复次数

                trackTransViewAnim = ObjectAnimator.ofFloat(
                    trackView, "translationY",
                    DpUtils.dp2px(0f).toFloat(), DpUtils.dp2px(-10f).toFloat(), -20f, DpUtils.dp2px(0f).toFloat()
                )
                    .setDuration(1000)
                trackTransViewAnim?.repeatCount = ObjectAnimator.INFINITE//设置动画重复次数
            }
        }
    }

    /**
     * Same setup as the other constructors.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        if (null != this.context) {
            view = LayoutInflater.from(this.context).inflate(R.layout.pet_tag_gesture_guid_layout, null)
            addView(view)
            handView = view?.findViewById(R.id.iv_hand)
            trackView = view?.findViewById(R.id.view_track2)
            handView?.let {
                handAnim = ObjectAnimator.ofFloat(
                    it, "translationY",
                    DpUtils.dp2px(44f).toFloat(), DpUtils.dp2px(22f).toFloat(), 0f, DpUtils.dp2px(44f).toFloat()
                )
                    .setDuration(1000)
                handAnim?.repeatCount = ObjectAnimator.INFINITE//设置动画重复次数
            }
            trackView?.let {
                trackViewAnim = ObjectAnimator.ofFloat(it, "scaleY", 1f, 0.5f, 0f, 1f)
                    .setDuration(1000)
                trackViewAnim?.repeatCount = ObjectAnimator.INFINITE//设置动画重复次数

                trackTransViewAnim = ObjectAnimator.ofFloat(
                    trackView, "translationY",
                    DpUtils.dp2px(0f).toFloat(), DpUtils.dp2px(-10f).toFloat(), -20f, DpUtils.dp2px(0f).toFloat()
                )
                    .setDuration(1000)
                trackTransViewAnim?.repeatCount = ObjectAnimator.INFINITE//设置动画重复次数
            }
        }
    }

    /**
     * Each call starts or ends the animators whatever the previous visibility was. end() moves
     * each animator to its final value, which for all three matches the starting pose, so a hidden
     * widget is left at rest.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            handAnim?.start()
            trackViewAnim?.start()
            trackTransViewAnim?.start()
        } else {
            handAnim?.end()
            trackViewAnim?.end()
            trackTransViewAnim?.end()
        }
    }

    /**
     * Restarts the loop when a view that is already VISIBLE is attached, for example after
     * onDetachedFromWindow cancelled it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == View.VISIBLE) {
            handAnim?.start()
            trackViewAnim?.start()
            trackTransViewAnim?.start()
        }
    }

    /**
     * cancel() leaves each animated property at its current mid-cycle value, unlike end() in
     * setVisibility.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handAnim?.cancel()
        trackViewAnim?.cancel()
        trackTransViewAnim?.cancel()
    }


}

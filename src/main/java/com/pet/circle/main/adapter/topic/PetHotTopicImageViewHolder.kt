/*
 * Renders an image hot-topic card that cycles through the item's pictures as a cross-fade
 * slideshow. bind inflates one view per URL into imgViewList and starts each Glide load after
 * layout, so the resized URL can use the measured size. initImageShow then puts the first view
 * into the container and starts the loop. Each step stacks the next view beneath the current one,
 * fades the current one out over 1.5 seconds, removes it and repeats, recording the next index in
 * mNextViewIndex. onPause and onViewRecycled set stopImageShow and cancel the animator, and
 * onStart resumes from the recorded index.
 */
package com.pet.circle.main.adapter.topic

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.utils.PetOssUtils
import com.cytavel.publicbundle.logger.Logger
import com.pet.circle.main.entity.PetHotTopicInfoV2
import com.pet.circle.main.view.RoundImageView

class PetHotTopicImageViewHolder(itemView: View) : PetHotTopicViewHolder(itemView) {

    private val imgViewList: ArrayList<View> = arrayListOf()
    /**
     * The index of the view left on top after the last finished fade. It stays null until one fade
     * completes, so onStart does nothing before that.
     */
    private var mNextViewIndex: Int?= null
    private var stopImageShow=false
    private var isSinglePicture = false
    private var animator: ObjectAnimator?=null

    override fun getHeaderView(): View {
        return itemView.findViewById(R.id.view_header)
    }

    override fun getFooterView(): View {
       return itemView.findViewById(R.id.view_footer)
    }

    override fun getHotTopicBgStroke(): ImageView {
        return itemView.findViewById(R.id.iv_topic_bg)
    }

    override fun getContentBgView(): ImageView {
        return itemView.findViewById(R.id.iv_content_bg)
    }

    override fun bind(item: PetHotTopicInfoV2, lastPosition: Int) {
        super.bind(item, lastPosition)
        itemView.context?.let { context ->
            imgViewList.clear()
            // With no URL list, imgViewList stays empty, and initImageShow returns without
            // touching the container.
            val imgUrlList = item.showUrlList ?: return@let
            imgUrlList.forEachIndexed { index, imgUrl->
                val imgView = LayoutInflater.from(itemView.context).inflate(R.layout.pet_circle_hot_topic_image_layout,null)
                val imgAvatar = imgView.findViewById<RoundImageView>(R.id.iv_topic_img)
                val imgAvatarStroke = imgView.findViewById<RoundImageView>(R.id.iv_topic_img_stroke)
                setImgBorder(imgAvatarStroke)
                imgViewList.add(imgView)
                // Posting defers the load until after layout, when the view's width and height are
                // known for the resized URL.
                imgAvatar?.post {
                    Glide.with(context).load(PetOssUtils.buildResizedImageUrl(imgUrl, imgAvatar.width, imgAvatar.height)).dontAnimate().into(imgAvatar)
                }
            }
        }
        initImageShow()
    }

    private fun initImageShow() {
        stopImageShow = false
        // A single picture is shown but never animated, and zero pictures leaves the container as
        // it was.
        if (imgViewList.size == 1) {
            isSinglePicture = true
        }else if (imgViewList.size  > 1) {
            isSinglePicture = false
        }else {
            return
        }
        itemView.findViewById<ConstraintLayout>(R.id.cl_image_view).removeAllViews()
        itemView.findViewById<ConstraintLayout>(R.id.cl_image_view).addView(imgViewList[0])
        startImageShow(0)
    }

    override fun onStart() {
        stopImageShow = false
        if (mNextViewIndex != null) {
            val nextViewIndex = mNextViewIndex ?: return
            // A running fade continues the loop from its own end callback, so starting here as
            // well would run a second chain.
            if (animator != null && animator?.isRunning == true) {
                return
            }
            if (nextViewIndex > imgViewList.size -1) {
                return
            }
            itemView.findViewById<ConstraintLayout>(R.id.cl_image_view).removeAllViews()
            itemView.findViewById<ConstraintLayout>(R.id.cl_image_view).addView(imgViewList[nextViewIndex])
            startImageShow(nextViewIndex)
        }
    }

    override fun onPause() {
        stopImageShow = true
        // Cancelling also delivers onAnimationEnd. The fading view is removed and mNextViewIndex
        // advances, but the follow-up step returns at once because stopImageShow was set first.
        animator?.cancel()
        Logger.debugWithTag("topic", "话题-视频-图片-暂停")
    }

    override fun onViewRecycled(holder: PetHotTopicViewHolder) {
        imgViewList.forEach {
            Glide.clear(it)
        }
        stopImageShow =true
        itemView.findViewById<ConstraintLayout>(R.id.cl_image_view).removeAllViews()
        animator?.cancel()
    }

    // Places the next image beneath the current one, fades the current one out, then continues with the next.
    private fun startImageShow(lastIndex: Int) {
        if (stopImageShow) {
            return
        }

        if (isSinglePicture) {
            return
        }

        if (lastIndex > imgViewList.size - 1 ) {
            return
        }

        // Wraps to 0 after the last view; for example, with 3 pictures the order is 0, 1, 2, 0.
        var middleViewIndex = lastIndex + 1
        if (middleViewIndex > imgViewList.size - 1 ) {
            middleViewIndex = 0
        }

        if (middleViewIndex > imgViewList.size - 1) {
            return
        }

        val nextView = imgViewList[middleViewIndex]
        // Reset to opaque because this view may have been faded to 0 on an earlier round.
        nextView.alpha = 1f
        val constraintLayout = itemView.findViewById<ConstraintLayout>(R.id.cl_image_view)
        val index = constraintLayout.indexOfChild(nextView)
        if(index == -1){
            // Index 0 places the next view beneath the top one, so it shows through as the top
            // view fades.
            constraintLayout.addView(nextView, 0)
        }
        val topView = imgViewList[lastIndex]
        animator = showViewInOutAlpha(topView) {
            itemView.findViewById<ConstraintLayout>(R.id.cl_image_view).removeView(topView)
            mNextViewIndex = middleViewIndex
            startImageShow(middleViewIndex)
        }
    }

    private fun showViewInOutAlpha(view: View, endCallback: () -> Unit = {}): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, "alpha", 1.00f, 0.0f)
        animator.duration = 1500
        animator.addListener(object :Animator.AnimatorListener{
            override fun onAnimationStart(animatio: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                endCallback()
                animator.removeAllListeners()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animator.start()
        return animator
    }

}

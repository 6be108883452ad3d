/*
 * Shows a cat's name, level image, online and new markers, a mini progress bar and a numeric
 * score, and animates score changes. updateInitValue is the entry point for a new score: it sets
 * the up or down arrow and its background, refreshes the other parts, then either writes the score
 * at once or starts a chain. The chain runs scale2Bigger, then startScrollNumber through
 * groupGoBigger, then restoreScale after a 250 ms pause, then groupGoSmall, which clears
 * isInAnimation and writes currentScore. The four public fields carry state between these steps.
 */
package com.pet.virtual.main.catgarden.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.utils.dp
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import com.pet.virtual.main.model.entity.PetSubscribeCatItem
import org.libpag.PAGFile
import org.libpag.PAGImageView

class PetCatBottomBar constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    /**
     * Start and end values of the count that startScrollNumber plays; they are set only when
     * updateInitValue starts a chain.
     */
    var aniBeforeScore = 0
    var aniAfterScore = 0
    /**
     * Latest score passed to updateInitValue, including scores that arrive while a chain runs;
     * groupGoSmall writes it at the end, so the label ends on the newest score.
     */
    var currentScore = 0
    /**
     * True from the start of the grow animation until groupGoSmall; while it is set, new scores
     * are written straight to the label and start no second chain.
     */
    var isInAnimation = false

    init {
        LayoutInflater.from(context).inflate(R.layout.pet_graden_cat_bottombar_layout, this)
        findViewById<PetCatGardenProgressBar>(R.id.pet_cat_gallery_mini_progress)
            ?.setBackgroundResource(R.mipmap.pet_garden_progress_mini_cover)
        // The bar in this layout shows any value below 10% as 10%, instead of its default 4%.
        findViewById<PetCatGardenProgressBar>(R.id.pet_cat_gallery_mini_progress)?.minPercent =
            0.1f
    }

    fun updateCatName(name: String?) {
        findViewById<PetCatGardenProgressBar>(R.id.pet_cat_gallery_mini_progress)?.catName = name
        findViewById<TextView>(R.id.pet_cat_garden_catname)?.text = name
        // Posted so the name has been laid out and its left edge is known; the online animation is
        // then placed 17 dp to the left of that edge.
        findViewById<TextView>(R.id.pet_cat_garden_catname)?.post {
            (findViewById<PAGImageView>(R.id.pet_cat_buttom_online_anim)?.layoutParams as ConstraintLayout.LayoutParams)?.apply {
                leftMargin =
                    (findViewById<TextView>(R.id.pet_cat_garden_catname).left - 17.dp).toInt()
            }
            findViewById<PAGImageView>(R.id.pet_cat_buttom_online_anim)?.requestLayout()
        }
    }

    /**
     * A null url loads nothing; any exception from the load is caught and dropped.
     */
    fun updateIntimacyLevelImg(url: String?) {
        try {
            url?.also {
                Glide.with(context).load(it).into(findViewById<ImageView>(R.id.pet_cat_garden_level_img))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * num is a percentage: 45 becomes 0.45, and the bar raises anything under 0.1 to 0.1.
     */
    fun updateProgressBar(num: Int) {
        findViewById<PetCatGardenProgressBar>(R.id.pet_cat_gallery_mini_progress)?.setProgress(num / 100f)
    }

    fun updateInitValue(
        item: PetSubscribeCatItem,
        beforeScore: Int,
        afterScore: Int,
        changeScore: Int
    ) {
        // The arrow and background follow the sign of afterScore minus beforeScore; when
        // changeScore is nonzero but both scores are equal, no branch runs and the arrow keeps its
        // last state.
        if (changeScore == 0) {
            findViewById<ImageView?>(R.id.pet_cat_garden_cat_init_updown)?.gone()
        } else if (beforeScore > afterScore) {
            findViewById<ImageView?>(R.id.pet_cat_garden_cat_init_updown)?.visible()
            findViewById<ImageView?>(R.id.pet_cat_garden_cat_init_updown)?.setImageResource(R.mipmap.pet_cat_init_value_down_icon)
            findViewById<RelativeLayout?>(R.id.pet_cat_garden_init_group)?.setBackgroundResource(
                R.drawable.pet_cat_init_value_down_bg
            )
        } else if (beforeScore < afterScore) {
            findViewById<ImageView>(R.id.pet_cat_garden_cat_init_updown).visible()
            findViewById<ImageView?>(R.id.pet_cat_garden_cat_init_updown)?.setImageResource(R.mipmap.pet_cat_init_value_up_icon)
            findViewById<RelativeLayout?>(R.id.pet_cat_garden_init_group)?.setBackgroundResource(
                R.drawable.pet_cat_init_value_up_bg
            )
        }
        updateProgressBar(item.levelProgressBar)
        showOnlineView(item.onlineStatus == 1)
        showNewTag(item.newCatStatus == 1)
        // A repeated afterScore is written as it is; its change is not played again.
        if (changeScore == 0 || beforeScore == afterScore || isInAnimation || currentScore == afterScore) {
            // Written at once when nothing changed or a chain is already running.
            findViewById<PetItalicTextView>(R.id.pet_cat_garden_cat_initvalue)?.text =
                afterScore.toString()
        } else {
            isInAnimation = true
            this.aniBeforeScore = beforeScore
            this.aniAfterScore = afterScore
            // Posted so the group has a measured height before scale2Bigger takes its pivot from
            // it.
            findViewById<RelativeLayout>(R.id.pet_cat_garden_init_group)?.post {
                scale2Bigger()
            }
        }
        // Set even while a chain runs, so groupGoSmall later shows this newest value rather than
        // aniAfterScore.
        currentScore = afterScore
    }

    fun showNewTag(show: Boolean) {
        if (show) {
            findViewById<ImageView>(R.id.pet_cat_garden_new_tag)?.visible()
        } else {
            findViewById<ImageView>(R.id.pet_cat_garden_new_tag)?.gone()
        }
    }

    fun showOnlineView(show: Boolean) {
        if (show) {
            findViewById<PAGImageView>(R.id.pet_cat_buttom_online_anim)?.visible()
            // The PAG file is loaded from assets on every call with show true.
            PAGFile.Load(context.assets, "pag/pet_garden_online_cat.pag").apply {
                findViewById<PAGImageView>(R.id.pet_cat_buttom_online_anim)?.setComposition(this)
            }
            findViewById<PAGImageView>(R.id.pet_cat_buttom_online_anim)?.setRepeatCount(-1)
            findViewById<PAGImageView>(R.id.pet_cat_buttom_online_anim)?.play()
        } else {
            findViewById<PAGImageView>(R.id.pet_cat_buttom_online_anim)?.gone()
        }
    }

    fun startScrollNumber() {
        // Compared with each shown value to find the last step of the count.
        val targetString = this.aniAfterScore.toString()
        findViewById<PetItalicTextView?>(R.id.pet_cat_garden_cat_initvalue)?.apply {
            // Counts from the old score to the new one, then shrinks the group back
            val from = aniBeforeScore
            val to = aniAfterScore
            var isUp = true
            // diff is the distance in either direction: from 120 to 95 gives isUp false and diff
            // 25.
            var diff = to - from
            if (to < from) {
                isUp = false
                diff = -diff
            }
            val animator = ValueAnimator.ofInt(0, diff).setDuration(1000)
            var lastNum = -1
            animator.interpolator = AccelerateInterpolator()
            animator.addUpdateListener {
                val value = it.animatedValue as Int
                // The int animator gives the same value on several frames; skipping repeats keeps
                // the target check from matching twice, so restoreScale is posted once.
                if (lastNum == value) {
                    return@addUpdateListener
                }
                lastNum = value
                // For 120 to 95, value 10 shows 110 and value 25 shows 95, which matches
                // targetString.
                val current = (if (isUp) value + from else from - value).toString()
                this.text = current
                if (current == targetString) {
                    this@PetCatBottomBar.postDelayed({ restoreScale() }, 250)
                }
            }
            animator.start()
        }
    }

    /**
     * Called by scale2Bigger when its grow animation ends.
     */
    fun groupGoBigger() {
        startScrollNumber()
    }

    /**
     * Last step of the chain, called when restoreScale ends; it clears the guard so the next score
     * change can animate.
     */
    fun groupGoSmall() {
        isInAnimation = false
        findViewById<PetItalicTextView>(R.id.pet_cat_garden_cat_initvalue)?.text =
            currentScore.toString()
    }

    fun scale2Bigger() {
        val currentHeight = (findViewById<RelativeLayout?>(R.id.pet_cat_garden_init_group)?.height) ?: 0
        findViewById<RelativeLayout?>(R.id.pet_cat_garden_init_group)?.apply {
            // Pivot at the left edge, centred vertically, so the group grows to the right.
            pivotX = 0f
            pivotY = currentHeight.toFloat() / 2
        }
        val animator = ValueAnimator.ofFloat(MIN_ANIMATION, MAX_ANIMATION)
        animator.addUpdateListener {
            val f = it.animatedValue as Float
            // f runs from 1 to 15 over 250 ms, so the scale goes from about 1.03 (1/15*0.5+1) up
            // to 1.5.
            val animationOffset = f / MAX_ANIMATION * 0.5f + MIN_ANIMATION
            findViewById<RelativeLayout?>(R.id.pet_cat_garden_init_group)?.scaleX = animationOffset
            findViewById<RelativeLayout?>(R.id.pet_cat_garden_init_group)?.scaleY = animationOffset
            // On the final frame f is exactly 15, and that frame starts the count.
            if (f == MAX_ANIMATION) {
                groupGoBigger()
            }
        }
        animator.repeatCount = 0
        animator.duration = 250
        animator.interpolator = LinearInterpolator()
        animator.start()
    }

    fun restoreScale() {
        val animator = ValueAnimator.ofFloat(MIN_ANIMATION, MAX_ANIMATION)
        animator.addUpdateListener {
            val f = it.animatedValue as Float
            // Mirror of scale2Bigger: f of 1 gives about 1.47, and f of 15 gives 1.0.
            val animationOffset =
                0.5f - f / MAX_ANIMATION * 0.5f + MIN_ANIMATION
            findViewById<RelativeLayout?>(R.id.pet_cat_garden_init_group)?.scaleX = animationOffset
            findViewById<RelativeLayout?>(R.id.pet_cat_garden_init_group)?.pivotX = 0f
            findViewById<RelativeLayout?>(R.id.pet_cat_garden_init_group)?.scaleY = animationOffset
            // At the end the group is back at scale 1, and groupGoSmall ends the chain.
            if (f == MAX_ANIMATION) {
                groupGoSmall()
            }
        }
        animator.repeatCount = 0
        animator.duration = 250
        animator.interpolator = LinearInterpolator()
        animator.start()
    }

    companion object {
        /**
         * Scale uses only the ratio to MAX_ANIMATION and the endpoints; changing either constant
         * changes both the scale range and the end checks.
         */
        private const val MAX_ANIMATION = 15.0f
        private const val MIN_ANIMATION = 1f
    }
}

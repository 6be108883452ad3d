/*
 * Draws a horizontal fill over a background image to show a progress fraction. progressView is the
 * one child this class adds; it starts at 0 by 0, and setProgress sizes it after layout to a share
 * of this frame's width and to its full height. Its background is one of two shape drawables whose
 * corner radii are set to half the height, so a short fill is rounded only on its left and a
 * longer one is a full pill.
 */
package com.pet.virtual.main.catgarden.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.hello.pet.R

class PetCatGardenProgressBar constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Created in init at zero size, so no fill shows before setProgress.
     */
    var progressView: View? = null
    /**
     * Lowest fraction shown; callers may change it, and the bottom bar sets 0.1.
     */
    var minPercent: Float = 0.04f
    /**
     * Used only in the debug log.
     */
    var catName: String? = null

    init {
        setBackgroundResource(R.mipmap.pet_cat_garden_progress_bg_big)
        progressView = View(context)

        val lp = LayoutParams(0, 0).apply {
            leftMargin = 0
            topMargin = 0
        }
        progressView?.layoutParams = lp
        addView(progressView)
    }

    fun setProgress(percent: Float) {
        Log.d("pet", "cat nem = $catName,, PetCatGardenProgressBar = $percent, ${progressView?.width}")
        // Values above 1 are capped, and values below minPercent are raised to it. The width is
        // then raised to the minimum width below.
        var ratio = if (percent > 1f) {
            1f
        } else {
            maxOf(percent, minPercent)
        }
        progressView?.let { v ->
            v.post {
                var progressWidth = width * ratio
                // Example: height 20 gives radius 10 and threshold 16; at frame width 300 and
                // ratio 0.04 the fill is 12, so only the left corners are rounded.
                val defaultRadius = height.toFloat() / 2
                val defaultCorner = defaultRadius * 1.6
                if (progressWidth < defaultRadius) {
                    progressWidth = defaultRadius
                }
                v.layoutParams?.apply {
                    this.width = progressWidth.toInt()
                    this.height = this@PetCatGardenProgressBar.height
                }
                if (progressWidth <= defaultCorner) {
                    // Mutated so setting corner radii on this drawable does not change other views
                    // that use the same resource.
                    val bg = context.getDrawable(R.drawable.pet_garden_progress_cover_shape)?.mutate()
                    if (bg is GradientDrawable) {
                        // Radii come in pairs for top-left, top-right, bottom-right and
                        // bottom-left, so the right end stays square.
                        bg.cornerRadii = floatArrayOf(
                            defaultRadius,
                            defaultRadius,
                            0f,
                            0f,
                            0f,
                            0f,
                            defaultRadius,
                            defaultRadius
                        )
                    }
                    v.background = bg
                } else {
                    val bg = context.getDrawable(R.drawable.pet_garden_progress_cover_shape1)?.mutate()
                    if (bg is GradientDrawable) {
                        bg.cornerRadii = floatArrayOf(
                            defaultRadius,
                            defaultRadius,
                            defaultRadius,
                            defaultRadius,
                            defaultRadius,
                            defaultRadius,
                            defaultRadius,
                            defaultRadius
                        )
                    }
                    v.background = bg
                }
                v.invalidate()
                // requestLayout applies the new width and height set in the layout params.
                v.requestLayout()
            }
        }
    }
}

package com.hello.pet.ui.widget.viewpage

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Pages in [-1, 1] shrink to at least MIN_SCALE and fade with the same factor; pages further away
 * are hidden.
 */
class ZoomOutPageTransformer : ViewPager2.PageTransformer {

    companion object {
        private val MIN_SCALE = 0.90f
        /**
         * With MIN_ALPHA equal to MIN_SCALE, the alpha formula reduces to alpha = scaleFactor,
         * e.g. 0.95 scale gives 0.95 alpha.
         */
        private val MIN_ALPHA = MIN_SCALE
    }

    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        val pageHeight = view.height

        if (position < -1) { // [-Infinity,-1)
            view.alpha = 0f
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            val scaleFactor = MIN_SCALE.coerceAtLeast(1 - abs(position))
            // Example: width 1000, scaleFactor 0.9 gives horzMargin 1000 * 0.1 / 6 ≈ 16.7.
            val vertMargin = pageHeight * (1 - scaleFactor) / 6
            val horzMargin = pageWidth * (1 - scaleFactor) / 6
            if (position < 0) {
                view.translationX = horzMargin - vertMargin / 6
            } else {
                view.translationX = -horzMargin + vertMargin / 6
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor

            // Fade the page relative to its size.
            view.alpha = (MIN_ALPHA +
                    (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA))
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.alpha = 0f
        }
    }
}

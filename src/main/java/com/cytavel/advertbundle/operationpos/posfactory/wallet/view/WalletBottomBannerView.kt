/*
 * Shows two banner images side by side, each half the row's width and 80 dp tall. Each side loads
 * its picture by URL, with the default bike banner drawable shown while loading and on failure,
 * and has its own click listener; a side with no listener set does nothing when tapped.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.cytavel.advertbundle.utils.imageloader.ImageLoaderUtils
import com.cytavel.advertbundle.view.AdvertImageView
import com.hello.pet.R

/** The wallet's two bottom banners side by side. */
class WalletBottomBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface LifeImageClickListener {
        fun onLeftImageClick()
    }

    interface RightImageClickListener {
        fun onRightImageClick()
    }

    private val left = AdvertImageView(context)
    private val right = AdvertImageView(context)

    init {
        orientation = HORIZONTAL
        // 80 dp in pixels: at density 3 this is 240 px, and toInt drops any fraction.
        val height = (80 * resources.displayMetrics.density).toInt()
        // Width 0 with weight 1 on both children splits the row's width evenly between them.
        addView(left, LayoutParams(0, height, 1f))
        addView(right, LayoutParams(0, height, 1f))
    }

    fun setLeftBannerInfo(url: String?) =
        ImageLoaderUtils.loadImage(context, url, left, R.drawable.ad_bike_bottom_banner_main_default)

    fun setRightBannerInfo(url: String?) =
        ImageLoaderUtils.loadImage(context, url, right, R.drawable.ad_bike_bottom_banner_main_default)

    fun setLeftClickListener(listener: LifeImageClickListener) {
        left.setOnClickListener { listener.onLeftImageClick() }
    }

    fun setRightClickListener(listener: RightImageClickListener) {
        right.setOnClickListener { listener.onRightImageClick() }
    }
}

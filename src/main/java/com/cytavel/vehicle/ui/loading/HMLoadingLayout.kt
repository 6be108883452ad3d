/*
 * Shows one full-size ImageView that callers fill either from a URL through Glide or from a
 * drawable resource. Each setter first picks the scale type: FULL crops the picture to fill the
 * layout, CENTER scales it to fit inside without cropping.
 */
package com.cytavel.vehicle.ui.loading

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide

/** A page's loading picture (from a URL or a resource), filling the layout or centred. */
class HMLoadingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    enum class Type { FULL, CENTER }

    /**
     * Added once at construction and matching the parent, so the setters only change its content
     * and scaling.
     */
    private val image = ImageView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)) }

    fun setImageUrlAndType(url: String, type: Type) {
        applyType(type)
        Glide.with(context).load(url).into(image)
    }

    fun setImageResourceAndType(resId: Int, type: Type) {
        applyType(type)
        image.setImageResource(resId)
    }

    private fun applyType(type: Type) {
        image.scaleType = if (type == Type.FULL) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.CENTER_INSIDE
    }
}

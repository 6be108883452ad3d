/*
 * Stacks up to a requested number of round, bordered images, loaded with Glide, inside a
 * FrameLayout. Each image is pinned to the end edge and sits one step further from that edge than
 * the one before, so neighbouring images overlap. Size, border and step come from XML attributes
 * at construction or from setSize. They must be set before addViews, which reads them while it
 * builds the views and rebuilds the whole set on every call.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.cytavel.vehicle.ui.utils.dpToPx
import com.makeramen.roundedimageview.RoundedImageView

class MutilsImage constructor(var mContext: Context, attrs: AttributeSet) :
    FrameLayout(mContext, attrs) {
    /**
     * Running end offset for the next image; addViews resets it to 0 and adds the step after
     * placing each image.
     */
    var marginEnd = 0
    var borderWidth: Float = 1f
    var borderColor = ContextCompat.getColor(mContext, R.color.pet_circle_white)
    var iconSize: Int = dpToPx(20)
    /**
     * Step between images: with the defaults each icon is dpToPx(20) wide and starts dpToPx(15)
     * further from the end, so neighbours overlap by the difference.
     */
    var intermide: Int = dpToPx(15)

    init {
        // Attributes are read by index (0 colour, 1 border width, 2 icon size, 3 step), so these
        // indices must match the declared order in the styleable; each falls back to the field
        // default above.
        val array = mContext.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.MutilsImage)
        borderWidth = array.getDimension(1, borderWidth)
        borderColor = array.getColor(0, borderColor)
        iconSize = array.getDimension(2, iconSize.toFloat()).toInt()
        intermide =
            array.getDimension(3, intermide.toFloat()).toInt()
        array.recycle()
    }

    /**
     * Only updates the fields; images already added keep their old size until the next addViews.
     */
    fun setSize(imgSize: Int, inter: Int, border: Float) {
        borderWidth = border
        intermide = inter
        iconSize = imgSize
    }

    //返回有多少张有效的图片展示
    fun addViews(urls: List<String>?, count: Int): Int {
        // Clearing views and the offset makes each call replace the previous set rather than
        // append to it.
        removeAllViews()
        marginEnd = 0
        if (null == urls || urls.isEmpty()){
            return 0
        }
        // Keeps the first count urls; count 0 adds nothing, and a negative count makes take throw.
        val ls = urls.take(count)
        ls.forEach {
            val view = RoundedImageView(mContext)
            view.borderColor = borderColor
            view.borderWidth = borderWidth
            view.cornerRadius = iconSize.toFloat()
            val params = LayoutParams(iconSize, iconSize)
            params.gravity = Gravity.END
            // The first url sits flush with the end edge; later ones move toward the start and,
            // being added later, draw on top of earlier ones.
            params.marginEnd = marginEnd
            marginEnd += intermide
            addView(view, params)
            Glide.with(mContext).load(it).dontAnimate().override(iconSize, iconSize).into(view)
        }
        // Equals the number of images added, e.g. 5 urls with count 3 gives 3, and 2 urls with
        // count 3 gives 2.
        return if (urls.size > count) count else urls.size
    }
}

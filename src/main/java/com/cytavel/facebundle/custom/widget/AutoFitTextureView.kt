/*
 * A TextureView that, once given a nonzero aspect ratio, measures itself as the largest box of
 * that ratio fitting inside the space its parent offers. setAspectRatio rejects negative sizes,
 * stores the ratio and calls requestLayout. That makes onMeasure run again with the new values.
 * While either part of the ratio is zero, the view simply takes the parent's size.
 */
package com.cytavel.facebundle.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView

class AutoFitTextureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) :
    TextureView(context, attrs, defStyle) {
    private var ratioWidth = 0
    private var ratioHeight = 0

    fun setAspectRatio(width: Int, height: Int) {
        require(!(width < 0 || height < 0)) { "Size cannot be negative." }
        Log.i("xxxx,", "setAspectRatio ratioWidth is $ratioWidth")
        Log.i("xxxx,", "setAspectRatio ratioHeight is $ratioHeight")
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height)
        } else {
            // Example: offered 1080x1920 with ratio 3:4, 1920*3/4=1440 is more than 1080, so the
            // height becomes 1080*4/3=1440; integer division truncates.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth)
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height)
            }
        }
    }
}

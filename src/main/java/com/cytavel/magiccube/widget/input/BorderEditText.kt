/*
 * An EditText whose border, corner radii and stroke are handed to a BorderHelper built for this
 * view, and that helper wraps the normal drawing pass. draw gives the canvas to the helper before
 * any of the view is drawn, and onDraw gives it back after the text content is drawn, so the
 * helper's work brackets the content. Radius and stroke widths arrive as floats and are truncated
 * to whole numbers before they reach the helper. A press listener, if one is set, is told of each
 * pressed-state change.
 */
package com.cytavel.magiccube.widget.input

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.hello.pet.R
import com.cytavel.magiccube.utils.BorderHelper
import com.cytavel.magiccube.widget.IBorder
import com.cytavel.magiccube.widget.IPressedStateChangedListener

/**
 * 带边框的EditText
 *
 */

class BorderEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr), IBorder {
    private val hbBorderHelper = BorderHelper(context, this)

    private var pressedStateChangedListener: IPressedStateChangedListener? = null

    override fun setPressedStateChangedListener(listener: IPressedStateChangedListener?) {
        this.pressedStateChangedListener = listener
    }

    override fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        hbBorderHelper.setRadii(lt, rt, rb, lb)
    }

    /**
     * This runs before super.draw, so the helper's setup applies to the background and the content
     * alike.
     */
    override fun draw(canvas: Canvas?) {
        canvas?.let {
            hbBorderHelper.beforeDraw(it)
        }
        super.draw(canvas)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            hbBorderHelper.afterDraw(it)
        }
    }

    override fun setRadius(radiusDp: Float) {
        // toInt truncates, so 4.9f becomes 4.
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    override fun setShadow(
        shadowColor: Int, shadowOffsetX: Float, shadowOffsetY: Float, shadowBlurRadius: Float,
    ) {

    }

    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbBorderHelper.setBorderColor(color)
        hbBorderHelper.setBorderWidth(width.toInt())
    }

    override fun setStrokeWidth(width: Float) {
        hbBorderHelper.setBorderWidth(width.toInt())
    }

    override fun setStrokeColor(color: Int) {
        hbBorderHelper.setBorderColor(color)
    }

    override fun setDash(isDash: Boolean) {

    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // This is called after super, so the view's pressed state already matches the value passed
        // on.
        pressedStateChangedListener?.onPressedChanged(pressed)
    }
}

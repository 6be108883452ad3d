/*
 * A FlexboxLayout that hands its drawing and border settings to a BorderHelper. It paints the
 * background before the normal draw and the border after the children, and it passes pressed-state
 * changes on to an optional listener.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.google.android.flexbox.FlexboxLayout
import com.cytavel.magiccube.utils.BorderHelper

class BorderFlexboxLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FlexboxLayout(context, attrs, defStyleAttr), IBorder {
    /*
  按压状态改变监听
   */
    private var pressedStateChangedListener: IPressedStateChangedListener? = null
    /**
     * Built with this view so the helper can draw for it; every border, radius and background
     * setting below goes through it.
     */
    private val hbBorderHelper: BorderHelper = BorderHelper(context, this)

    override fun setPressedStateChangedListener(listener: IPressedStateChangedListener?) {
        this.pressedStateChangedListener = listener
    }

    /***
     * 绘制线条
     */
    override fun dispatchDraw(canvas: Canvas?) {
        // The border is drawn after the children, so it sits on top of them.
        super.dispatchDraw(canvas)
        canvas?.let {
            hbBorderHelper.drawBorder(it)
        }
    }


    /**
     * 绘制背景图
     */
    override fun draw(canvas: Canvas?) {
        // The background is painted before super.draw, so the view's own content and children
        // cover it.
        canvas?.let {
            hbBorderHelper.drawBackground(it)
        }
        super.draw(canvas)
    }

    /**
     * Shadow arguments are ignored here.
     */
    override fun setShadow(shadowColor: Int, shadowOffsetX: Float, shadowOffsetY: Float, shadowBlurRadius: Float) {
    }

    override fun setRadius(radiusDp: Float) {
        // The float is cut to an int, so 2.7 becomes 2.
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    override fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        hbBorderHelper.setRadii(lt, rt, rb, lb)
    }

    /**
     * The radius argument is not used; only the color and width are applied, and the width is cut
     * to an int.
     */
    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbBorderHelper.setBorderColor(color)
        hbBorderHelper.setBorderWidth(width.toInt())
    }

    override fun setStrokeWidth(width: Float) {
        hbBorderHelper.setBorderWidth(width.toInt())
    }

    /**
     * Dash style is ignored here.
     */
    override fun setDash(isDash: Boolean) {
    }

    override fun setStrokeColor(color: Int) {
        hbBorderHelper.setBorderColor(color)
    }

    /**
     * 监听点击
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // The listener is told after the view's own pressed state has changed.
        pressedStateChangedListener?.onPressedChanged(pressed)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
    }
}

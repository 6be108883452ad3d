package com.cytavel.magiccube.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.flexbox.FlexboxLayout

/**
 * A container node of a rendered card (the card engine's flex box); as a card's root it tells its
 * listener when it enters or leaves the window and when it is shown or hidden.
 */
open class MagicYogaLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FlexboxLayout(context, attrs), IWidgetAttachToWindow {
    private var listener: IOnWidgetAttachToWindowChanged? = null
    private var shown = false

    override fun setWidgetAttachToWindowChanged(listener: IOnWidgetAttachToWindowChanged?) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        shown = isShown
        listener?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        listener?.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (!isAttachedToWindow || isShown == shown) return
        shown = isShown
        listener?.onVisibilityChanged(shown)
    }
}

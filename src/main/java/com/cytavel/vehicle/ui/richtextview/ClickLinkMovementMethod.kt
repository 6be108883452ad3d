package com.cytavel.vehicle.ui.richtextview

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Taps on a link run it; a tap beside the links is passed to the view whose id is the parent id
 * given (a clickable row around the text), when there is one.
 */
class ClickLinkMovementMethod private constructor(private val parentId: Int) : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event)
        }
        val layout = widget.layout ?: return false
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        val links = buffer.getSpans(offset, offset, ClickableSpan::class.java)
        if (links.isNotEmpty()) {
            links[0].onClick(widget)
            return true
        }
        if (parentId != 0) {
            var parent: View? = widget.parent as? View
            while (parent != null) {
                if (parent.id == parentId) return parent.performClick()
                parent = parent.parent as? View
            }
        }
        return false
    }

    companion object {
        fun getInstance(parentId: Int): ClickLinkMovementMethod = ClickLinkMovementMethod(parentId)
    }
}

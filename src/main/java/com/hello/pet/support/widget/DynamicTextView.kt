package com.hello.pet.support.widget

import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

/** Text of feed items whose topic links are clickable; see [CustomLinkMovementMethod]. */
class DynamicTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    /**
     * Opens a link only when the touch lifts on it. A touch elsewhere is not consumed, so the
     * item around the text still gets its click.
     */
    class CustomLinkMovementMethod : LinkMovementMethod() {
        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            val action = event.action
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false
            }
            val layout = widget.layout ?: return false
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val link = buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
            if (link == null) {
                Selection.removeSelection(buffer)
                return false
            }
            if (action == MotionEvent.ACTION_UP) {
                link.onClick(widget)
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(link))
            }
            return true
        }

        companion object {
            private val shared by lazy { CustomLinkMovementMethod() }

            @JvmStatic
            fun getInstance(): CustomLinkMovementMethod = shared
        }
    }
}

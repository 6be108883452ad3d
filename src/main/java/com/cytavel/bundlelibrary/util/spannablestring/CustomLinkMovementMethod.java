/*
 * Maps a down or up touch to the text offset under the finger, looks up clickable spans there, and
 * claims the touch when one is found, firing the first span's onClick on up.
 */
package com.cytavel.bundlelibrary.util.spannablestring;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the tappable pieces of a TextView react to a tap (on release over the same piece) without
 * selecting text; other touches go to the view as usual.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {
    private static CustomLinkMovementMethod instance;

    public static CustomLinkMovementMethod getInstance() {
        if (instance == null) instance = new CustomLinkMovementMethod();
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Moves and cancels return false, so scrolling and other gestures stay with the view.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        Layout layout = widget.getLayout();
        if (layout == null) return false;
        // Touch coordinates become layout coordinates: with paddingLeft 16 and no scroll, x 50
        // becomes 34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (spans.length == 0) return false;
        if (action == MotionEvent.ACTION_UP) spans[0].onClick(widget);
        // Returning true on down claims the gesture so the matching up arrives here.
        return true;
    }
}

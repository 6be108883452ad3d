/*
 * Makes an image span whose line height grows, when needed, to hold the image centred on the
 * text's vertical middle, and draws it there after the left margin. showRecordIcon adds an icon
 * drawn over the image's lower-left corner. The drawable's bounds must already be set, since both
 * size and drawing read them.
 */
package com.hello.pet.livefeed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span drawn centred on the text line, with optional left/right margins in dp.
 */
public class PetCenterImageSpan extends ImageSpan {
    private final int marginLeft;
    private final int marginRight;
    private final Context context;
    private Drawable recordIcon;

    public PetCenterImageSpan(Context context, Drawable drawable) {
        this(context, drawable, 0, 0);
    }

    public PetCenterImageSpan(Context context, Drawable drawable, int marginLeftDp, int marginRightDp) {
        super(drawable);
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 3 dp at density 2.75 gives 8.25 + 0.5, truncated to 8.
        marginLeft = (int) (marginLeftDp * density + 0.5f);
        marginRight = (int) (marginRightDp * density + 0.5f);
    }

    /** Marks the picture as a clip with sound: the audio icon is drawn in its lower-left corner. */
    public void showRecordIcon() {
        recordIcon = context.getResources().getDrawable(com.hello.pet.R.drawable.pet_live_audio_white_icon, null);
        recordIcon.setBounds(0, 0, recordIcon.getIntrinsicWidth(), recordIcon.getIntrinsicHeight());
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        int height = d.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // Example: ascent -30 and descent 8 give centre -11, and a 40 px image then widens the
            // line to ascent -31 and descent 9.
            int center = (pfm.descent + pfm.ascent) / 2;
            fm.ascent = Math.min(pfm.ascent, center - height / 2);
            fm.descent = Math.max(pfm.descent, center + height / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return marginLeft + d.getBounds().width() + marginRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Baseline plus the text's centre offset, minus half the image height, puts the image's
        // middle on the text's middle.
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x + marginLeft, transY);
        d.draw(canvas);
        if (recordIcon != null) {
            // Moves down by the height difference so the icon's bottom meets the image's bottom at
            // its left edge.
            canvas.translate(0, d.getBounds().height() - recordIcon.getBounds().height());
            recordIcon.draw(canvas);
        }
        canvas.restore();
    }
}

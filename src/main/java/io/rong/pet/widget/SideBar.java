/*
 * The 27 labels are drawn evenly down the view's height, and a touch's y position picks one of
 * them. While the finger moves, each change of label is reported once to the listener and shown in
 * the optional letterView. Lifting or cancelling hides letterView and clears the chosen index, so
 * the same label fires again on the next touch.
 */
package io.rong.pet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** The A-Z (and #) index bar beside the member list; touching a letter reports it. */
public class SideBar extends View {
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView letterView;
    /**
     * Index of the label last reported, or -1 when there is none. It lets repeated moves within
     * one cell be skipped.
     */
    private int chosen = -1;

    public SideBar(Context context) { this(context, null); }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView letterView) { this.letterView = letterView; }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) { listener = l; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getHeight() == 0) return;
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // Baselines sit at the bottom of each cell. With height 540, cell is 20, so A's
            // baseline is at 20 and # is at 540.
            canvas.drawText(LETTERS[i], x, cell * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: height 540 and y 100 give 100 / 540 * 27 = 5.0, which is F. A y at or past the
        // bottom gives 27 or more and is ignored below.
        int index = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (letterView != null) letterView.setVisibility(GONE);
            return true;
        }
        if (index >= 0 && index < LETTERS.length && index != chosen) {
            chosen = index;
            if (listener != null) listener.onTouchingLetterChanged(LETTERS[index]);
            if (letterView != null) {
                letterView.setText(LETTERS[index]);
                letterView.setVisibility(VISIBLE);
            }
        }
        return true;
    }
}

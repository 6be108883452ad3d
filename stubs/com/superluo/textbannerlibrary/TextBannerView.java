package com.superluo.textbannerlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TextBannerView (com.superluo.textbannerlibrary, not served): lines of text that
 * scroll up one after another every few seconds; a tap reports the shown line.
 */
public class TextBannerView extends FrameLayout {
    private static final int INTERVAL = 3000;
    private final ViewFlipper flipper;
    private final List<String> datas = new ArrayList<>();
    private ITextBannerItemClickListener itemClickListener;
    private int textColor = Color.BLACK;
    private float textSizeSp = 14;
    private boolean started;

    public TextBannerView(Context context) {
        this(context, null);
    }

    /**
     * This stub reads no custom XML attributes, unlike the library view, which takes its interval,
     * animation duration, text colour and text size from layout attributes; here the flip interval
     * is fixed at 3000 ms and each slide at 300 ms.
     */
    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flipper = new ViewFlipper(context);
        flipper.setFlipInterval(INTERVAL);
        flipper.setInAnimation(slide(1f, 0f));
        flipper.setOutAnimation(slide(0f, -1f));
        addView(flipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    private static Animation slide(float from, float to) {
        TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        a.setDuration(300);
        return a;
    }

    public ViewFlipper fetchViewFlipper() {
        return flipper;
    }

    public void setTextColor(int color) {
        textColor = color;
        for (int i = 0; i < flipper.getChildCount(); i++) {
            View c = flipper.getChildAt(i);
            if (c instanceof TextView) ((TextView) c).setTextColor(color);
        }
    }

    /** Replaces the lines; one TextView each. */
    public void setDatas(List<String> list) {
        datas.clear();
        flipper.removeAllViews();
        if (list == null) return;
        datas.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(list.get(i));
            tv.setSingleLine(true);
            tv.setTextColor(textColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            final int position = i;
            tv.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onItemClick(datas.get(position), position);
            });
            flipper.addView(tv, new ViewFlipper.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Starts scrolling when there is more than one line. */
    public void startViewAnimator() {
        started = true;
        if (flipper.getChildCount() > 1 && !flipper.isFlipping()) flipper.startFlipping();
    }

    public void stopViewAnimator() {
        started = false;
        flipper.stopFlipping();
    }

    /** Restarts the scrolling one interval from now (after the user touched or the data changed). */
    public void waitViewAnimatorRunnable() {
        flipper.stopFlipping();
        removeCallbacks(restart);
        postDelayed(restart, INTERVAL);
    }

    private final Runnable restart = this::startViewAnimator;

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(restart);
        flipper.stopFlipping();
        super.onDetachedFromWindow();
    }
}

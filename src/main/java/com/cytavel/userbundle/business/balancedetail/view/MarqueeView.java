/*
 * Shows a list of notices as single-line text views inside a ViewFlipper. When there is more than
 * one notice, it fades between them every three seconds. Each call replaces whatever was shown
 * before.
 */
package com.cytavel.userbundle.business.balancedetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import java.util.List;

/** Notice bar: one line per notice, flipping upwards every few seconds when there are several. */
public class MarqueeView extends ViewFlipper {
    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    /** colors: colour resource ids, the i-th notice takes colors[i % size] (none: the default colour). */
    public void setDataAndScroll(List<String> notices, List<Integer> colors) {
        // Stopping and clearing first makes repeated calls replace the notices instead of adding
        // to them. Null notices leave the bar empty.
        stopFlipping();
        removeAllViews();
        if (notices == null) {
            return;
        }
        for (int i = 0; i < notices.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(notices.get(i));
            tv.setSingleLine(true);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            if (colors != null && !colors.isEmpty()) {
                // With three notices and two colours, the notices take colours 0, 1 and 0.
                tv.setTextColor(ContextCompat.getColor(getContext(), colors.get(i % colors.size())));
            }
            addView(tv);
        }
        // A single notice stays still: no animation is set and flipping is not restarted.
        if (notices.size() > 1) {
            setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
            startFlipping();
        }
    }
}

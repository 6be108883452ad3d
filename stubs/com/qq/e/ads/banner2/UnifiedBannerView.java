/*
 * Stand-in for the GDT (优量汇, com.qq.e) ad SDK, not served: a plain ad. A load of a non-empty
 * position id gives placeholder ads on the main looper (a labelled view: shown once attached, a
 * tap is a click); a reward video shows as a dialog, plays to its end (PLAY_MS), rewards, closes.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

/** A banner: the placeholder creative; a tap is a click, a long press closes it. */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /** Seconds between rotations; 0 turns rotation off (the stand-in never rotates). */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        StandIn.MAIN.post(() -> {
            if (destroyed) return;
            AdError error = StandIn.refusal(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            removeAllViews();
            android.widget.TextView label = StandIn.label(getContext(), posId);
            label.setOnClickListener(v -> {
                if (!destroyed) listener.onADClicked();
            });
            label.setOnLongClickListener(v -> {
                if (!destroyed) listener.onADClosed();
                return true;
            });
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            listener.onADReceive();
            StandIn.whenShown(this, () -> {
                if (!destroyed) listener.onADExposure();
            });
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}

/*
 * Stand-in for the GDT (优量汇, com.qq.e) ad SDK, not served: a plain ad. A load of a non-empty
 * position id gives placeholder ads on the main looper (a labelled view: shown once attached, a
 * tap is a click); a reward video shows as a dialog, plays to its end (PLAY_MS), rewards, closes.
 */
package com.qq.e.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/** What every stand-in ad shares: the main looper, the placeholder creative, the "no ad" answer. */
public final class StandIn {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final long PLAY_MS = 3000;

    private StandIn() {
    }

    /** The answer to a load without a position id; null when it can be filled. */
    public static AdError refusal(String posId) {
        return posId == null || posId.trim().isEmpty() ? new AdError(5004, "no ad: position id empty") : null;
    }

    public static TextView label(Context context, String posId) {
        TextView view = new TextView(context);
        view.setText("广告 " + posId);
        view.setTextColor(0xff333333);
        view.setBackgroundColor(0xffc8e6c9);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(120);
        return view;
    }

    /** Runs onShown once the view is on screen. */
    public static void whenShown(View view, Runnable onShown) {
        if (view.isAttachedToWindow()) {
            onShown.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShown.run();
            }

            @Override public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}

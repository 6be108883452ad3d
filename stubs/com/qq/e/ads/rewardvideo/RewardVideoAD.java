/*
 * Stand-in for the GDT (优量汇, com.qq.e) ad SDK, not served: a plain ad. A load of a non-empty
 * position id gives placeholder ads on the main looper (a labelled view: shown once attached, a
 * tap is a click); a reward video shows as a dialog, plays to its end (PLAY_MS), rewards, closes.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

/** A reward video: loads and caches at once; shows as a dialog that plays to its end, rewards, closes. */
public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.MAIN.post(() -> {
            AdError error = StandIn.refusal(posId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    /** A tap is a click; back closes it without the reward. */
    public void showAD(Activity activity) {
        if (!isValid()) {
            listener.onError(new AdError(5002, "ad not loaded or already shown"));
            return;
        }
        shown = true;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        android.widget.TextView view = StandIn.label(activity, posId);
        view.setOnClickListener(v -> listener.onADClick());
        dialog.setContentView(view);
        Runnable end = () -> {
            listener.onVideoComplete();
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("transId", posId + "-" + System.currentTimeMillis());
            listener.onReward(extra);
            dialog.dismiss();
        };
        dialog.setOnDismissListener(d -> {
            StandIn.MAIN.removeCallbacks(end);
            listener.onADClose();
        });
        dialog.show();
        listener.onADShow();
        listener.onADExpose();
        StandIn.MAIN.postDelayed(end, StandIn.PLAY_MS);
    }
}

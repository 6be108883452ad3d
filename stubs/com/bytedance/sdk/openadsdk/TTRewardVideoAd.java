/*
 * Stand-in for the Pangle (穿山甲) ad SDK, not served: a plain ad. Init succeeds; a load of a
 * non-empty code id gives one placeholder ad at once (already cached); a reward video shows as a
 * dialog and plays to its end (PLAY_MS on the main looper), then verifies the reward and closes.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class TTRewardVideoAd {
    /** How long the placeholder video plays. */
    public static final long PLAY_MS = 3000;

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** 4: opens a landing page. */
    public int getInteractionType() {
        return 4;
    }

    /** Shows the placeholder video over the activity; a tap is a click, back skips without reward. */
    public void showRewardVideoAd(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(activity);
        view.setText("激励视频 " + slot.getCodeId());
        view.setTextColor(0xffffffff);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdVideoBarClick();
        });
        dialog.setContentView(view);
        final boolean[] ended = {false};
        Runnable end = () -> {
            ended[0] = true;
            if (listener != null) {
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "reward", 0, "");
                listener.onRewardArrived(true, 0, new Bundle());
            }
            dialog.dismiss();
        };
        dialog.setOnDismissListener(d -> {
            TTAdSdk.MAIN.removeCallbacks(end);
            if (listener == null) return;
            if (!ended[0]) listener.onSkippedVideo();
            listener.onAdClose();
        });
        dialog.show();
        if (listener != null) listener.onAdShow();
        TTAdSdk.MAIN.postDelayed(end, PLAY_MS);
    }
}

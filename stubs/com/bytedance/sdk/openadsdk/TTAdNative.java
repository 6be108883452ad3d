/*
 * Stand-in for the Pangle (穿山甲) ad SDK, not served: a plain ad. Init succeeds; a load of a
 * non-empty code id gives one placeholder ad at once (already cached); a reward video shows as a
 * dialog and plays to its end (PLAY_MS on the main looper), then verifies the reward and closes.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdNative {
    TTAdNative(Context context) {
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /** A slot with a code id gets one reward video (loaded and cached); none: error 40006. */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        TTAdSdk.MAIN.post(() -> {
            if (!TTAdSdk.isInitSuccess()) {
                listener.onError(40000, "sdk not initialized");
            } else if (slot == null || slot.getCodeId() == null || slot.getCodeId().trim().isEmpty()) {
                listener.onError(40006, "code id empty");
            } else {
                TTRewardVideoAd ad = new TTRewardVideoAd(slot);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }
}

/*
 * Stand-in for the Pangle (穿山甲) ad SDK, not served: a plain ad. Init succeeds; a load of a
 * non-empty code id gives one placeholder ad at once (already cached); a reward video shows as a
 * dialog and plays to its end (PLAY_MS on the main looper), then verifies the reward and closes.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /** The error a load gets, or null when the slot can be filled. */
    private static int[] refusal(AdSlot slot) {
        if (!TTAdSdk.isInitSuccess()) return new int[]{40000};
        if (slot == null || slot.getCodeId() == null || slot.getCodeId().trim().isEmpty()) return new int[]{40006};
        return null;
    }

    /** Self-rendered feed ads, as many as the slot asks. */
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        TTAdSdk.MAIN.post(() -> {
            int[] error = refusal(slot);
            if (error != null) {
                listener.onError(error[0], error[0] == 40000 ? "sdk not initialized" : "code id empty");
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) ads.add(new TTFeedAd(context, slot));
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    /** Express (template) ads, as many as the slot asks; each is rendered by its own render(). */
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        TTAdSdk.MAIN.post(() -> {
            int[] error = refusal(slot);
            if (error != null) {
                listener.onError(error[0], error[0] == 40000 ? "sdk not initialized" : "code id empty");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) ads.add(new TTNativeExpressAd(context, slot));
            listener.onNativeExpressAdLoad(ads);
        });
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

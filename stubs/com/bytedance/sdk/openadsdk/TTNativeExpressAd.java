/*
 * Stand-in for the Pangle (穿山甲) ad SDK, not served: a plain ad. Init succeeds; a load of a
 * non-empty code id gives one placeholder ad at once (already cached); a reward video shows as a
 * dialog and plays to its end (PLAY_MS on the main looper), then verifies the reward and closes.
 * Express (banner / feed) ads are a labelled placeholder view: rendered, shown once attached, a tap
 * is a click, a long press is "dislike"; self-rendered feed ads are a video-mode ad whose video is
 * that placeholder view.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final AdSlot slot;
    private final PlaceholderAdView view;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        this.view = new PlaceholderAdView(context, slot.getCodeId());
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, 2);
        });
        view.setOnLongClickListener(v -> {
            if (dislike == null) return false;
            dislike.onShow();
            dislike.onSelected(0, "不感兴趣", false);
            return true;
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislike = callback;
    }

    /** Renders on the main looper at the accepted size; shown once the view is on screen. */
    public void render() {
        TTAdSdk.MAIN.post(() -> {
            if (listener == null) return;
            if (destroyed) {
                listener.onRenderFail(view, "ad destroyed", 107);
                return;
            }
            listener.onRenderSuccess(view, slot.getExpressWidth(), slot.getExpressHeight());
            PlaceholderAdView.whenShown(view, () -> {
                if (!destroyed && listener != null) listener.onAdShow(view, 2);
            });
        });
    }

    public void destroy() {
        destroyed = true;
    }
}

/*
 * Stand-in for the Pangle (穿山甲) ad SDK, not served: a plain ad. Init succeeds; a load of a
 * non-empty code id gives one placeholder ad at once (already cached); a reward video shows as a
 * dialog and plays to its end (PLAY_MS on the main looper), then verifies the reward and closes.
 * Express (banner / feed) ads are a labelled placeholder view: rendered, shown once attached, a tap
 * is a click, a long press is "dislike"; self-rendered feed ads are a video-mode ad whose video is
 * that placeholder view.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TTFeedAd implements TTNativeAd {
    /** Mode 5: a video ad. */
    static final int IMAGE_MODE_VIDEO = 5;

    private final AdSlot slot;
    private final PlaceholderAdView adView;
    private boolean destroyed;

    TTFeedAd(Context context, AdSlot slot) {
        this.slot = slot;
        this.adView = new PlaceholderAdView(context, slot.getCodeId());
    }

    @Override public String getTitle() { return "广告 " + slot.getCodeId(); }

    @Override public String getDescription() { return "placeholder ad"; }

    @Override public String getSource() { return "pangle"; }

    @Override public TTImage getIcon() { return null; }

    /** One picture of the size the slot accepts (no address: the video view is the creative). */
    @Override public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(slot.getImageWidth(), slot.getImageHeight(), null));
    }

    @Override public int getImageMode() { return IMAGE_MODE_VIDEO; }

    public TTImage getVideoCoverImage() { return null; }

    public double getVideoDuration() { return TTRewardVideoAd.PLAY_MS / 1000.0; }

    public View getAdView() { return adView; }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        if (destroyed || listener == null) return;
        List<View> views = new ArrayList<>();
        if (clickViews != null) views.addAll(clickViews);
        for (View v : views) v.setOnClickListener(c -> listener.onAdClicked(c, this));
        if (creativeViews != null) {
            for (View v : creativeViews) {
                if (!views.contains(v)) v.setOnClickListener(c -> listener.onAdCreativeClick(c, this));
            }
        }
        PlaceholderAdView.whenShown(container, () -> {
            if (!destroyed) listener.onAdShow(this);
        });
    }

    @Override public void destroy() { destroyed = true; }
}

/*
 * Stand-in for the GDT (优量汇, com.qq.e) ad SDK, not served: a plain ad. A load of a non-empty
 * position id gives placeholder ads on the main looper (a labelled view: shown once attached, a
 * tap is a click); a reward video shows as a dialog, plays to its end (PLAY_MS), rewards, closes.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandIn;

import java.util.List;

/** A self-rendered ad: a video ad (pattern 2) whose video is the placeholder creative. */
public class NativeUnifiedADData {
    private final String posId;
    private NativeADEventListener listener;
    private boolean muted = true;
    private boolean playing;
    private boolean destroyed;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public boolean isValid() { return !destroyed; }

    /** 1: picture, 2: video, 3: three pictures, 4: one picture. */
    public int getAdPatternType() { return 2; }

    public int getPictureWidth() { return 1280; }

    public int getPictureHeight() { return 720; }

    public String getTitle() { return "广告 " + posId; }

    public String getDesc() { return "placeholder ad"; }

    public String getIconUrl() { return null; }

    public String getImgUrl() { return null; }

    public List<String> getImgList() { return null; }

    /** Seconds. */
    public int getVideoDuration() { return (int) (StandIn.PLAY_MS / 1000); }

    public int getVideoCurrentPosition() { return 0; }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() { return null; }

    public void setVideoMute(boolean mute) { muted = mute; }

    public boolean isVideoMuted() { return muted; }

    public boolean isVideoPlaying() { return playing; }

    public void setNativeAdEventListener(NativeADEventListener listener) { this.listener = listener; }

    /** Clicks on the click views report a click; the container on screen reports the exposure. */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(c -> {
                    if (listener != null && !destroyed) listener.onADClicked();
                });
            }
        }
        if (container != null) {
            StandIn.whenShown(container, () -> {
                if (listener != null && !destroyed) listener.onADExposed();
            });
        }
    }

    /** Plays the placeholder in the media view. */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener mediaListener) {
        mediaView.removeAllViews();
        mediaView.addView(StandIn.label(mediaView.getContext(), posId),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (option != null) muted = option.getAutoPlayMuted();
        playing = true;
        if (mediaListener != null) mediaListener.onVideoStart();
    }

    public void bindImageViews(List<ImageView> imageViews, int defaultImageRes) {
    }

    public void pauseVideo() { playing = false; }

    public void resumeVideo() { playing = !destroyed; }

    public void stopVideo() { playing = false; }

    public void destroy() {
        destroyed = true;
        playing = false;
    }
}

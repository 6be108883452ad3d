package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays an animation-list resource frame by frame on an ImageView (each frame's drawable for its
 * duration) without keeping every frame as one AnimationDrawable, then runs the given end action.
 */
public class MyAnimationDrawable {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shows each item of the animation-list {@code resId} in {@code target}; {@code onStart} runs
     * before the first frame and {@code onComplete} after the last frame's duration.
     */
    public void animateRawManuallyFromXML(int resId, final ImageView target, Runnable onStart, final Runnable onComplete) {
        final List<int[]> frames = readFrames(target.getContext(), resId);
        if (onStart != null) {
            onStart.run();
        }
        long at = 0;
        for (final int[] frame : frames) {
            handler.postDelayed(() -> target.setImageResource(frame[0]), at);
            at += frame[1];
        }
        if (onComplete != null) {
            handler.postDelayed(onComplete, at);
        }
    }

    /** The frames of an animation-list: {drawable, duration} pairs in order. */
    private static List<int[]> readFrames(Context context, int resId) {
        List<int[]> frames = new ArrayList<>();
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    int drawable = parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0);
                    int duration = parser.getAttributeIntValue(ANDROID_NS, "duration", 0);
                    if (drawable != 0) {
                        frames.add(new int[]{drawable, duration});
                    }
                }
            }
        } catch (Exception ignored) {
            // an unreadable resource plays no frame
        }
        return frames;
    }
}

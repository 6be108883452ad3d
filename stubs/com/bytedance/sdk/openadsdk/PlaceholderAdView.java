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
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** The placeholder creative every loaded ad shows. */
class PlaceholderAdView extends TextView {
    PlaceholderAdView(Context context, String codeId) {
        super(context);
        setText("广告 " + codeId);
        setTextColor(0xff333333);
        setBackgroundColor(0xffffe0b2);
        setGravity(Gravity.CENTER);
        setMinHeight(120);
    }

    /** Runs onShown once the view is on screen. */
    static void whenShown(View view, Runnable onShown) {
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

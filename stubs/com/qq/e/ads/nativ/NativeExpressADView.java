/*
 * Stand-in for the GDT (优量汇, com.qq.e) ad SDK, not served: a plain ad. A load of a non-empty
 * position id gives placeholder ads on the main looper (a labelled view: shown once attached, a
 * tap is a click); a reward video shows as a dialog, plays to its end (PLAY_MS), rewards, closes.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;

/** A template ad's view: the placeholder creative; a tap is a click. */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        addView(StandIn.label(context, posId), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        getChildAt(0).setOnClickListener(v -> {
            if (!destroyed) listener.onADClicked(this);
        });
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    /** Renders on the main looper; exposed once on screen. */
    public void render() {
        StandIn.MAIN.post(() -> {
            if (destroyed) {
                listener.onRenderFail(this);
                return;
            }
            listener.onRenderSuccess(this);
            StandIn.whenShown(this, () -> {
                if (!destroyed) listener.onADExposure(this);
            });
        });
    }

    public void destroy() {
        destroyed = true;
    }
}

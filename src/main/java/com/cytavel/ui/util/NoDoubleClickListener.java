/*
 * Passes a click on to onNoDoubleClick only when at least 500 ms have passed since the last click
 * that went through. Dropped clicks leave the timer unchanged.
 */
package com.cytavel.ui.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click within {@link #MIN_CLICK_DELAY_TIME} ms.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starting at minus the delay lets the first click through even if elapsedRealtime is still
     * below 500.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View view);
}

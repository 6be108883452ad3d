package io.rong.imkit.picture.tools;

/** Stand-in for RongCloud IMKit's double click guard: true for a click within 800 ms of the last. */
public class DoubleUtils {
    private static final long TIME = 800;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < TIME) return true;
        lastClickTime = now;
        return false;
    }
}

/*
 * Stand-in for the GDT (优量汇, com.qq.e) ad SDK, not served: a plain ad. A load of a non-empty
 * position id gives placeholder ads on the main looper (a labelled view: shown once attached, a
 * tap is a click); a reward video shows as a dialog, plays to its end (PLAY_MS), rewards, closes.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}

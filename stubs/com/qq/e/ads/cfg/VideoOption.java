/*
 * Stand-in for the GDT (优量汇, com.qq.e) ad SDK, not served: a plain ad. A load of a non-empty
 * position id gives placeholder ads on the main looper (a labelled view: shown once attached, a
 * tap is a click); a reward video shows as a dialog, plays to its end (PLAY_MS), rewards, closes.
 */
package com.qq.e.ads.cfg;

public class VideoOption {
    public static final class AutoPlayPolicy {
        public static final int WIFI = 0;
        public static final int ALWAYS = 1;
        public static final int NEVER = 2;
    }

    private int autoPlayPolicy;
    private boolean autoPlayMuted = true;

    public int getAutoPlayPolicy() { return autoPlayPolicy; }

    public boolean getAutoPlayMuted() { return autoPlayMuted; }

    public static class Builder {
        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayPolicy(int policy) { option.autoPlayPolicy = policy; return this; }

        public Builder setAutoPlayMuted(boolean muted) { option.autoPlayMuted = muted; return this; }

        public Builder setNeedCoverImage(boolean need) { return this; }

        public Builder setNeedProgressBar(boolean need) { return this; }

        public Builder setEnableUserControl(boolean enable) { return this; }

        public VideoOption build() { return option; }
    }
}

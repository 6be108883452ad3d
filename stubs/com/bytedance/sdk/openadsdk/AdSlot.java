/*
 * Stand-in for the Pangle (穿山甲) ad SDK, not served: a plain ad. Init succeeds; a load of a
 * non-empty code id gives one placeholder ad at once (already cached); a reward video shows as a
 * dialog and plays to its end (PLAY_MS on the main looper), then verifies the reward and closes.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private String mediaExtra;

    public String getCodeId() {
        return codeId;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }

        public Builder setMediaExtra(String extra) { slot.mediaExtra = extra; return this; }

        public Builder setExpressViewAcceptedSize(float w, float h) { return this; }

        public Builder setImageAcceptedSize(int w, int h) { return this; }

        public Builder setOrientation(int orientation) { return this; }

        public AdSlot build() { return slot; }
    }
}

/*
 * Stand-in for the Pangle (穿山甲) ad SDK, not served: a plain ad. Init succeeds; a load of a
 * non-empty code id gives one placeholder ad at once (already cached); a reward video shows as a
 * dialog and plays to its end (PLAY_MS on the main looper), then verifies the reward and closes.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private String mediaExtra;
    private float expressWidth;
    private float expressHeight;
    private int imageWidth;
    private int imageHeight;
    private int adCount = 1;

    public String getCodeId() {
        return codeId;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public float getExpressWidth() { return expressWidth; }

    public float getExpressHeight() { return expressHeight; }

    public int getImageWidth() { return imageWidth; }

    public int getImageHeight() { return imageHeight; }

    public int getAdCount() { return adCount; }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }

        public Builder setMediaExtra(String extra) { slot.mediaExtra = extra; return this; }

        public Builder setExpressViewAcceptedSize(float w, float h) {
            slot.expressWidth = w;
            slot.expressHeight = h;
            return this;
        }

        public Builder setImageAcceptedSize(int w, int h) {
            slot.imageWidth = w;
            slot.imageHeight = h;
            return this;
        }

        public Builder setAdCount(int count) { slot.adCount = Math.max(1, count); return this; }

        public Builder setSupportDeepLink(boolean support) { return this; }

        public Builder setAdLoadType(TTAdLoadType type) { return this; }

        public Builder setOrientation(int orientation) { return this; }

        public AdSlot build() { return slot; }
    }
}

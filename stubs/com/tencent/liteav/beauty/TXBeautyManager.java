package com.tencent.liteav.beauty;

/** Stand-in for the live SDK's (Tencent LiteAV) beauty settings of a pusher: keeps the levels set. */
public class TXBeautyManager {
    private int beautyStyle;
    private int beautyLevel;
    private int whitenessLevel;
    private int ruddyLevel;

    public void setBeautyStyle(int style) { beautyStyle = style; }

    public void setBeautyLevel(int level) { beautyLevel = clamp(level); }

    public void setWhitenessLevel(int level) { whitenessLevel = clamp(level); }

    public void setRuddyLevel(int level) { ruddyLevel = clamp(level); }

    /** The SDK's float forms of the level setters (levels 0-9), as the open-live screens call them. */
    public void setBeautyLevel(float level) { setBeautyLevel(Math.round(level)); }

    public void setWhitenessLevel(float level) { setWhitenessLevel(Math.round(level)); }

    public void setRuddyLevel(float level) { setRuddyLevel(Math.round(level)); }

    public int getBeautyStyle() { return beautyStyle; }

    public int getBeautyLevel() { return beautyLevel; }

    public int getWhitenessLevel() { return whitenessLevel; }

    public int getRuddyLevel() { return ruddyLevel; }

    private static int clamp(int level) { return Math.max(0, Math.min(9, level)); }
}

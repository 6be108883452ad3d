/*
 * Holds how one bottom tab is drawn in one state, and lets values from a server marketing config
 * sit on top of the registered ones. Several setters also write a second field: setTag sets
 * tabTag, setTitle and setTextColor record the first title and the first nonzero colour as
 * defaults, and setShowTip turns the red dot on. The short accessors textColor(), picUrl(),
 * picType(), bubbleContent(), showFrequency() and cacheKey() choose between the marketing value
 * and the registered one, preferring the marketing value when it is set.
 */
package com.cytavel.middleware.tablibrary.manager.data;

import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum;

/**
 * How one bottom tab looks in one state (checked or not): title, text colour and size, icon
 * resources, and the marketing look a server tab config may lay over it (picture or lottie,
 * bubble, red point, tip). A tab whose itemType is -1 or 0 is not redrawn from this data.
 */
public class RegisterItemData {
    private String tag;
    private String title;
    private int textColor;
    private int textColorCheck;
    private int customTextColor;
    private int textSize;
    private int iconRes;
    private int bigIconRes;
    private int insideUpIconRes;
    private int insideDownIconRes;
    private int style;
    /**
     * Starts at 1, so a newly built item is redrawn from this data until a caller sets another
     * type.
     */
    private int itemType = 1;
    /**
     * Held as the PICTURE constant's name, a String, not as the enum value itself.
     */
    private String showType = ShowTypeEnum.PICTURE.name();
    private String picUrl;
    private String suffix;
    private String type;
    private String lottieUrl;
    /**
     * Boxed so that null, meaning no choice made, stays distinct from an explicit false;
     * showRedDot() returns that null unchanged.
     */
    private Boolean showRedDot;
    private boolean showTip;
    private String tipText;
    private boolean plainBubble;
    private int showFrequency;
    private String guid;
    private String tabName;
    private String tabTag;
    private String content;
    private Long endTime;
    private int status;
    private int tabColor;
    private int defaultColor;
    private String defaultTabName;
    private boolean alwaysShow;
    private boolean showMomentRedPoint;
    private boolean resetOnClick;
    private boolean insideImageEnabled;
    private boolean insideAnimEnabled;

    public String getTag() { return tag; }
    /**
     * tabTag has no setter of its own, so it always equals the last tag set, and it stays null
     * until setTag runs.
     */
    public void setTag(String tag) { this.tag = tag; this.tabTag = tag; }
    public String getTabTag() { return tabTag; }

    public String getTitle() { return title; }
    /**
     * defaultTabName keeps the first non-null title: setTitle("Home") then setTitle("Sale") leaves
     * title "Sale" and defaultTabName "Home". A null title leaves the default unset, so the next
     * non-null title fills it.
     */
    public void setTitle(String title) { this.title = title; if (defaultTabName == null) defaultTabName = title; }
    /**
     * Alias of setTitle, so it fills defaultTabName too; getText() and title() read the same
     * field.
     */
    public void setTxt(String text) { setTitle(text); }
    public String getText() { return title; }
    public String title() { return title; }

    public int getTextColor() { return textColor; }
    /**
     * defaultColor keeps the first nonzero colour set, so a later setTextColor does not move it. A
     * colour of 0 counts as unset and is never recorded.
     */
    public void setTextColor(int color) { this.textColor = color; if (defaultColor == 0) defaultColor = color; }
    /**
     * A nonzero tabColor from a marketing config wins; with tabColor 0 the registered textColor is
     * used.
     */
    public int textColor() { return tabColor != 0 ? tabColor : textColor; }
    public int getTextColorCheck() { return textColorCheck; }
    public void setTextColorCheck(int color) { this.textColorCheck = color; }
    public int customTextColor() { return customTextColor; }
    public void setCustomTextColor(int color) { this.customTextColor = color; }

    public int getTextSize() { return textSize; }
    public void setTextSize(int size) { this.textSize = size; }
    public void setTxtSize(int size) { this.textSize = size; }
    /** The text size in pixels of a size in sp (0: the view's default). */
    public int textSize() { return textSize; }

    public int getIconRes() { return iconRes; }
    public void setIconRes(int res) { this.iconRes = res; }
    /**
     * Three setters write this one field, so the last call to any of them wins.
     */
    public void setIconResId(int res) { this.iconRes = res; }
    public void setDrawableResID(int res) { this.iconRes = res; }
    public int defaultIconRes() { return iconRes; }
    public int bigIconRes() { return bigIconRes; }
    public void setBigIconRes(int res) { this.bigIconRes = res; }
    public int insideUpIconRes() { return insideUpIconRes; }
    public void setInsideUpIconRes(int res) { this.insideUpIconRes = res; }
    public int insideDownIconRes() { return insideDownIconRes; }
    public void setInsideDownIconRes(int res) { this.insideDownIconRes = res; }

    /** 0: the small icon with its title, any other value: the big icon alone. */
    public int getStyle() { return style; }
    public void setStyle(int style) { this.style = style; }
    /**
     * Returns the style value itself, not a measured size.
     */
    public int iconSize() { return style; }

    public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }

    public String getShowType() { return showType; }
    public void setShowType(String showType) { this.showType = showType; }
    public String showType() { return showType; }

    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    /** The lottie animation when one is set, else the picture. */
    public String picUrl() { return lottieUrl != null ? lottieUrl : picUrl; }
    public String getSuffix() { return suffix; }
    public void setSuffix(String suffix) { this.suffix = suffix; }
    /** The picture's kind: "json" for lottie, else an image suffix. */
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    /**
     * A lottie URL forces "json"; otherwise the explicit type, then the suffix. For example,
     * lottieUrl null, type null and suffix "png" give "png".
     */
    public String picType() { return lottieUrl != null ? "json" : type != null ? type : suffix; }
    public String getLottieUrl() { return lottieUrl; }
    public void setLottieUrl(String lottieUrl) { this.lottieUrl = lottieUrl; }

    public Boolean showRedDot() { return showRedDot; }
    public void setShowRedDot(Boolean show) { this.showRedDot = show; }
    public boolean isShowTip() { return showTip; }
    /**
     * Turning the tip on also sets showRedDot true; turning it off leaves showRedDot as it was.
     */
    public void setShowTip(boolean showTip) { this.showTip = showTip; if (showTip) showRedDot = true; }
    public String getTipText() { return tipText; }
    public void setTipText(String tipText) { this.tipText = tipText; }
    /**
     * Only a null tipText falls through to content.
     */
    public String bubbleContent() { return tipText != null ? tipText : content; }
    public boolean isPlainBubble() { return plainBubble; }
    public void setPlainBubble(boolean plainBubble) { this.plainBubble = plainBubble; }
    /** 0: show the marketing look once (until the tab was shown with it), 1: always. */
    public int showFrequency() { return alwaysShow ? 1 : showFrequency; }
    /**
     * The stored value is ignored while alwaysShow is true, because showFrequency() then returns
     * 1.
     */
    public void setShowFrequency(int showFrequency) { this.showFrequency = showFrequency; }
    /**
     * A guid keys the cache when present; otherwise the key is picUrl(), which is the lottie URL
     * if set, else the picture URL, and null if neither is set.
     */
    public String cacheKey() { return guid != null ? guid : picUrl(); }

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getTabName() { return tabName; }
    public void setTabName(String tabName) { this.tabName = tabName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Long getEndTime() { return endTime; }
    public void setEndTime(Long endTime) { this.endTime = endTime; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getTabColor() { return tabColor; }
    public void setTabColor(int tabColor) { this.tabColor = tabColor; }
    public int getDefaultColor() { return defaultColor; }
    public String getDefaultTabName() { return defaultTabName; }
    public boolean isAlwaysShow() { return alwaysShow; }
    public void setAlwaysShow(boolean alwaysShow) { this.alwaysShow = alwaysShow; }
    public boolean isShowMomentRedPoint() { return showMomentRedPoint; }
    public void setShowMomentRedPoint(boolean show) { this.showMomentRedPoint = show; }
    public boolean isResetOnClick() { return resetOnClick; }
    public void setResetOnClick(boolean resetOnClick) { this.resetOnClick = resetOnClick; }
    public boolean isInsideImageEnabled() { return insideImageEnabled; }
    public void setInsideImageEnabled(boolean enabled) { this.insideImageEnabled = enabled; }
    /**
     * The animation counts as enabled only together with the inside image, so with
     * insideImageEnabled false this is false whatever was set.
     */
    public boolean isInsideAnimEnabled() { return insideAnimEnabled && insideImageEnabled; }
    public void setInsideAnimEnabled(boolean enabled) { this.insideAnimEnabled = enabled; }
}

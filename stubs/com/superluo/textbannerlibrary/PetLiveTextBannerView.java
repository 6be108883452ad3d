package com.superluo.textbannerlibrary;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the app's own TextBannerView variant in the textbanner package: the caller fills
 * the flipper with item views; the cat house name the items belong to is kept as its tag name.
 */
public class PetLiveTextBannerView extends TextBannerView {
    private String tagName;

    public PetLiveTextBannerView(Context context) {
        super(context);
    }

    public PetLiveTextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
        setContentDescription(tagName);
    }

    public String getTagName() {
        return tagName;
    }
}

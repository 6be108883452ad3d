package com.cytavel.mapbundle.cover.marker;

import com.cytavel.mapbundle.cover.ICoverItem;

/** A marker cover: icons for its normal, pressed and selected states. */
public interface ICoverMarker extends ICoverItem {
    void onUpdate();

    void onShow();

    void applySelectedIcon();

    void applyNormalIcon();

    void setIcons(Object normalIcon, Object pressedIcon, Object selectedIcon);

    void setIconState(int iconState);

    void applyIconState(int iconState);
}

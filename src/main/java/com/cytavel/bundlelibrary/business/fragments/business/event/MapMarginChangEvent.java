package com.cytavel.bundlelibrary.business.fragments.business.event;

import java.io.Serializable;

/**
 * Sent (as extra "INTENT_MARGIN_HEIGHT_KEY" of the local broadcast "MAP_TOP_VIEW_HEIGHT_CHANGE")
 * when the view above the map changes height.
 */
public class MapMarginChangEvent implements Serializable {
    public int marginTop;

    public MapMarginChangEvent(int marginTop) {
        this.marginTop = marginTop;
    }
}

/*
 * A horizontal row of tab views where selection is tracked by child index. selectTab updates every
 * child's selected state and notifies the listener only when the index changes. Intents parked
 * with putTabIntent are kept per index, separately from selection, until clearTabIntent removes
 * them.
 */
package com.cytavel.bundlelibrary.business.fragments.business;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of business tabs above the map: selecting a tab marks its child view selected and
 * tells the listener; an intent can be parked for a tab until its fragment picks it up.
 */
public class TravelTabLayout extends LinearLayout {

    /**
     * Parked intents keyed by tab index; putting again on the same index replaces the earlier one.
     */
    private final SparseArray<Intent> tabIntents = new SparseArray<>();
    /**
     * -1 means nothing selected yet, so the first selectTab call on any valid index notifies the
     * listener.
     */
    private int selectedIndex = -1;
    private OnTabSelectedListener listener;

    public TravelTabLayout(Context context) {
        this(context, null);
    }

    public TravelTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void selectTab(int index) {
        // && binds before ||, so an index past the last child is rejected only while the layout
        // has children.
        if (index < 0 || index >= getChildCount() && getChildCount() > 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == index);
        }
        // Reselecting the current index still reapplies the children's selected states but does
        // not call the listener; for example, selecting 2 twice notifies once.
        boolean changed = selectedIndex != index;
        selectedIndex = index;
        if (changed && listener != null) {
            listener.onTabSelected(index);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void putTabIntent(int index, Intent intent) {
        tabIntents.put(index, intent);
    }

    /**
     * Null when no intent is parked for that index.
     */
    public Intent getTabIntent(int index) {
        return tabIntents.get(index);
    }

    public void clearTabIntent(int index) {
        tabIntents.remove(index);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}

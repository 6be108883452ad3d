/*
 * Adapts a list of items to an Android list view, keeping its own copy of the items and reusing
 * row views through a holder stored in each view's tag. Subclasses supply two steps:
 * onCreateHolder builds a holder for a new row, and onViewHolderUpdate binds the item at a
 * position into a holder. getView calls the first only when no recycled view is passed in, and it
 * calls the second for every row.
 */
package com.cytavel.bundlelibrary.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends BaseListAdapter.ViewHolder> extends BaseAdapter {

    /**
     * The adapter owns this list. updateSource and addSource copy elements into it, so later
     * changes to the caller's list do not show here. getDataSource hands out this same live list.
     */
    protected List<T> dataSource = new ArrayList<>();

    public BaseListAdapter() {
    }

    public BaseListAdapter(List<T> dataSource) {
        updateSource(dataSource);
    }

    /**
     * Clears first and then copies, so the new items replace the old ones. A null argument makes
     * addAll throw after the old items are already gone.
     */
    public void updateSource(List<T> dataSource) {
        this.dataSource.clear();
        this.dataSource.addAll(dataSource);
    }

    public void addSource(List<T> dataSource) {
        this.dataSource.addAll(dataSource);
    }

    public List<T> getDataSource() {
        return dataSource;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null at or past the end, for example at position 3 when the list holds 3 items.
        if (dataSource != null && position < dataSource.size()) {
            return dataSource.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;

        if (convertView == null) {
            holder = onCreateHolder(position, parent);
            view = holder.view;
            // The holder rides in the view's tag so that a recycled view can give it back without
            // a new lookup.
            view.setTag(holder);
        } else {
            view = convertView;
            // Expects every recycled view to come from this adapter, with its tag set by the
            // branch above.
            holder = (ViewHolder) view.getTag();
        }

        onViewHolderUpdate((VH) holder, position);
        return view;
    }

    protected abstract VH onCreateHolder(int position, ViewGroup parent);

    protected abstract void onViewHolderUpdate(VH holder, int position);


    public static class ViewHolder {
        public View view;

        public ViewHolder(View view) {
            this.view = view;
        }

        public String getString(int resId) {
            return this.view.getResources().getString(resId);
        }

        /**
         * 得到一个format好的字符串
         */
        public String getString(int resId, Object... formatArgs) {
            return this.view.getResources().getString(resId, formatArgs);
        }
    }

}

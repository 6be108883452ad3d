/*
 * List adapter that builds a new PetGradeBottomViewItem for every position. It passes in the
 * string list, the position, the current mSelectPosition and msgType, and never reuses
 * convertView.
 */
package com.pet.virtual.main.petgrade;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class PetGradeBottomAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    /**
     * Public and read on each getView call; rows already built keep the old value until the list
     * redraws them.
     */
    public int mSelectPosition;
    private int msgType;

    public PetGradeBottomAdapter(Context context, List<String> mList, int i) {
        super();
        mContext = context;
        this.mList = mList;
        this.msgType = i;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = new PetGradeBottomViewItem(mContext,mList,position,mSelectPosition,msgType);
        return convertView;
    }
}

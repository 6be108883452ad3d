/*
 * Supplies ViewPager pages: one PetGradeViewItem per Levels entry, built when the pager asks for a
 * position, added to the container and removed on destroy. The item view itself is the page key,
 * so isViewFromObject compares by identity.
 */
package com.pet.virtual.main.petgrade;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.hello.pet.livefeed.dataservice.model.Levels;

import java.util.List;

class PetGradeViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<Levels> mList;
    private int msgType;

    public PetGradeViewPagerAdapter(Context context, List<Levels> list , int msgType) {
        mContext = context;
        mList = list;
        this.msgType = msgType;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The list is the dialog's own mDataList passed by reference, so position is a direct
        // index into it and getCount keeps the pager inside its bounds.
        Levels model = mList.get(position);
        PetGradeViewItem item = new PetGradeViewItem(mContext, model , msgType);
        container.addView(item);
        return item;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}

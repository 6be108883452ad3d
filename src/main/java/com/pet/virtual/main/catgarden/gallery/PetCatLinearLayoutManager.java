/*
 * Linear layout manager that makes the RecyclerView exactly as tall as all its items when they
 * fit. onMeasure measures every item with unbounded height and adds its vertical margins. It then
 * compares the total with the size in the height spec. If the items are taller, the standard
 * LinearLayoutManager measuring runs instead.
 */
package com.pet.virtual.main.catgarden.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PetCatLinearLayoutManager extends LinearLayoutManager {
    public PetCatLinearLayoutManager(Context context) {
        super(context);
    }

    public PetCatLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public PetCatLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
            int heightSpec) {
        // All items in the adapter state are measured on each pass, not only the visible ones, so
        // the cost grows with the item count.
        int itemCount = state.getItemCount();
        //得到高度测量规则
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        //定义RecyclerView的总高度
        int totalHeight = 0, widthSize = 0;
        for (int i = 0; i < itemCount; i++) {
            //获取到对应的view,注意：这里获取到的view不是一个全新的view
            View itemView = recycler.getViewForPosition(i);
            if (itemView != null) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                //计算view的垂直方向总间距
                int verticalMargins = lp.bottomMargin + lp.topMargin;
                // widthSize is only set inside the loop; with zero items it stays 0, and the view
                // is measured as 0 by 0.
                widthSize = View.MeasureSpec.getSize(widthSpec);
                //不要忽略间隔高度，累计高度时添加进去，同时将此height用于最终的比对
                itemView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // An explicit height in the LayoutParams is used as is; only WRAP_CONTENT falls
                // back to the decorated measured height.
                int height = lp.height != RecyclerView.LayoutParams.WRAP_CONTENT ? lp.height : getDecoratedMeasuredHeight(itemView);
                totalHeight += (height + verticalMargins);
            }
        }
        //如果小于总高度，那么调用onMeasure 完全测量
        if (totalHeight > heightSize) {
            // Example: three items 100 px high with 8 px top and bottom margins sum to 348; a
            // height spec of 400 gives 348 below, while a spec of 300 comes here. An UNSPECIFIED
            // spec of size 0 also comes here when any item has height.
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        } else {
            //将总高度累加，并且调用这个方法，防止重复测量
            setMeasuredDimension(widthSize, totalHeight);
        }
    }
}

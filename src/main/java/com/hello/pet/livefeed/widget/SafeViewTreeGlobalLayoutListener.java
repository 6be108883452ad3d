/*
 * Global-layout listener that, on each layout pass, sets the third child of the first child of a
 * weakly held ViewGroup to GONE. It does nothing once the group is collected, and any exception
 * from that view structure is swallowed.
 */
package com.hello.pet.livefeed.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class SafeViewTreeGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private WeakReference<ViewGroup> bindView;

    public SafeViewTreeGlobalLayoutListener(ViewGroup view) { //使用弱引用，不影响view的回收
        this.bindView = new WeakReference<>(view);
    }

    @Override
    public void onGlobalLayout() {
        if (bindView != null) {
            ViewGroup decorView = bindView.get();
            if (decorView != null) { //执行代码防止主动view回收后执行
                try {
                    View realContentView = ((ViewGroup) decorView.getChildAt(0)).getChildAt(2);
                    realContentView.setVisibility(View.GONE);
                } catch (Exception e) {

                }

            }
        }
    }
}

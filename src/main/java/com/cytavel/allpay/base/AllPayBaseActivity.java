/*
 * Template base activity: onCreate fixes orientation, sets the layout from getContentView when it
 * is positive, and calls init. Each lifecycle event is then forwarded to an optional presenter
 * injected through setPresenter. A presenter set in init or earlier receives onCreate; one set
 * later misses it.
 */
package com.cytavel.allpay.base;

import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Visibility;
import android.view.Gravity;

import com.cytavel.allpay.base.presenter.common.AllPayBaseView;
import com.cytavel.allpay.base.presenter.inter.AllPayBasePresenter;
import com.cytavel.allpay.utils.OrientationUtils;

public abstract class AllPayBaseActivity extends AllPayAbstractFragmentActivity
        implements AllPayBaseView {

    /**
     * May stay null; every forward checks for null, and onDestroy clears it.
     */
    private AllPayBasePresenter presenter;

    // 采用set注入Presenter
    public void setPresenter(AllPayBasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Runs before super.onCreate.
        OrientationUtils.fixOrientation(this);
        super.onCreate(bundle);
        int layoutId = getContentView();
        // A zero or negative id skips setContentView, leaving the subclass to set its own view.
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        // init runs after the layout is set, so it can look up views, and before
        // presenter.onCreate, so it can still call setPresenter.
        init();
        if (presenter != null) {
            presenter.onCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            // Cleared after onDestroy so that no later callback such as onLowMemory reaches the
            // destroyed presenter.
            presenter = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (presenter != null) {
            presenter.onLowMemory();
        }
    }

    /**
     * Nothing here calls this; subclasses must call it, and it does nothing below API 21.
     */
    protected void setupWindowAnimations() {
        // 判断版本 >= 21(5.0) 时设置场景切换动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Visibility visibility = getWindowTransition();
            // 设置Activity重新进入、返回及退出时的动画
            getWindow().setReenterTransition(visibility);
            getWindow().setReturnTransition(visibility);
            getWindow().setExitTransition(visibility);
        }
    }

    /**
     * 场景切换动画
     */
    protected Visibility getWindowTransition() {
        // Default slide-in from the start edge; subclasses override this method for another
        // transition.
        Slide slidefading = new Slide();
        slidefading.setMode(Visibility.MODE_IN);
        slidefading.setSlideEdge(Gravity.START);
        return slidefading;
    }

    /**
     * Activity 布局ID
     */
    protected abstract int getContentView();

    /**
     * 页面初始化时，处理的一些逻辑
     */
    protected void init() {
    }
}

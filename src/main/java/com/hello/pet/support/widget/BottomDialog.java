/*
 * Builds a dialog that sits at the bottom of the screen from a layout chosen by a subclass and a
 * data object the subclass binds into it. The constructor does all the setup in one pass and calls
 * the subclass hooks along the way. show, dismissDialog and isDialogShowing then act on that
 * dialog, and any dismissal calls onDialogDismiss.
 */
package com.hello.pet.support.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hello.pet.R;

/**
 * 底部弹窗基类
 */
public abstract class BottomDialog<T> {
    /**
     * dialog
     */
    protected Dialog bottomDialog;
    /**
     * context
     */
    protected Context context;
    /**
     * 内容视图
     */
    protected View contentView;
    /**
     * 视图数据
     */
    protected T data;

    /**
     * The abstract hooks run inside this base constructor, so a subclass's own field initializers
     * have not yet run when fetchLayoutId and handleViewData execute.
     */
    public BottomDialog(Context context, T data) {
        this.context = context;
        this.data = data;
        this.bottomDialog = new Dialog(context, R.style.ImLibBottomDialog);
        // Inflated with no parent, so the root's XML layout size is not applied and the width and
        // height set below take effect instead.
        this.contentView = LayoutInflater.from(context).inflate(fetchLayoutId(), null);
        this.bottomDialog.setContentView(contentView);
        handleViewData(data);

        // setContentView has to come first, because this step edits the layout params the view
        // carries once it is attached.
        if (isMatchWidth()) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
            if (isNeedSetHeight()) {
                // Subtracts 40 raw pixels, not density units; a 1920-pixel-tall screen gives a
                // content height of 1880.
                layoutParams.height = context.getResources().getDisplayMetrics().heightPixels - 40;
            }
            contentView.setLayoutParams(layoutParams);
        }
        this.bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        this.bottomDialog.setCanceledOnTouchOutside(true);
        // 是否使用动画
        if (isUserEnterAnimator()) {
            this.bottomDialog.getWindow().setWindowAnimations(R.style.ImLibBottomDialog_Animation);
        }

        // Runs for every dismissal: dismissDialog, a touch outside, or the back key.
        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismiss();
            }
        });
    }

    /**
     * 显示dialog
     */
    public void show() {
        bottomDialog.show();
    }

    /**
     * 隐藏dialog
     */
    public void dismissDialog() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
    }

    /**
     * 获取dialog状态
     */
    public boolean isDialogShowing() {
        if (bottomDialog != null) {
            return bottomDialog.isShowing();
        }
        return false;
    }

    /**
     * 获取布局id
     */
    abstract int fetchLayoutId();

    /**
     * 处理视图数据
     */
    abstract void handleViewData(T data);

    protected boolean isMatchWidth() {
        return true;
    }

    protected boolean isNeedSetHeight() {
        return false;
    }

    protected boolean isUserEnterAnimator() {
        return true;
    }

    protected void onDialogDismiss(){

    }

}

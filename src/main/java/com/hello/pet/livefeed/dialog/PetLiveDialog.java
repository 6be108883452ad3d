/*
 * Base for bottom-anchored dialogs: the constructor builds the Dialog, inflates the subclass
 * layout, binds the data, sizes the view, and sets the animation and dismiss handling, calling the
 * subclass hooks along the way. Because those hooks run inside the base constructor, before
 * subclass fields are initialized, overrides must rely only on the passed data and base fields.
 * Any dismissal reaches onDialogDismiss.
 */
package com.hello.pet.livefeed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hello.pet.R;

/**
 * 底部弹窗
 */
public abstract class PetLiveDialog<T> {

    protected Context context;
    protected Dialog dialog;
    protected View contentView;
    protected T data;

    public PetLiveDialog(Context context, T data) {
        this.context = context;
        this.data = data;
        dialog = new Dialog(context, R.style.PetLiveBottomDialog);
        // setContentView must come before the layout-params read below, since a view inflated
        // without a parent has no layout params until it is attached.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        dialog.setContentView(contentView);
        bindData(data);
        if (isMatchWidth()) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
            if (isNeedSetHeight()) {
                // Subtracts 40 raw pixels, not dp: a 2400-pixel-tall screen gives a 2360-pixel
                // height.
                layoutParams.height = context.getResources().getDisplayMetrics().heightPixels - 40;
            }
            contentView.setLayoutParams(layoutParams);
        }
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        if (isUserEnterAnimator()) {
            dialog.getWindow().setWindowAnimations(R.style.PetLiveBottomDialog_Animation);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Repeated calls, or calls while the dialog is hidden, do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    protected boolean isMatchWidth() {
        return true;
    }

    protected boolean isNeedSetHeight() {
        return false;
    }

    protected boolean isUserEnterAnimator() {
        return true;
    }

    protected void onDialogDismiss() {
    }

    abstract void bindData(T Data);

    abstract int getLayoutId();
}

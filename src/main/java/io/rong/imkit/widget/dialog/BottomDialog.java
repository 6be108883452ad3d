/*
 * Builds a Dialog that sits at the bottom of the screen, using a layout and a data value of type T
 * supplied by a subclass. The constructor does all the setup in one pass: it inflates the layout
 * from fetchLayoutId, lets handleViewData fill it, sizes it, and then sets the gravity,
 * cancel-on-outside-touch and optional animation. Subclasses control sizing and animation by
 * overriding the boolean hooks. They hear of any dismissal through onDialogDismiss.
 */
package io.rong.imkit.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hello.pet.R;

public abstract class BottomDialog<T> {
    protected Context context;
    protected T data;
    protected Dialog bottomDialog;
    protected View contentView;

    /**
     * fetchLayoutId and handleViewData are called from here, before any subclass field initializer
     * or constructor body has run. They may therefore rely only on their arguments and on this
     * class's fields.
     */
    public BottomDialog(Context context, T data) {
        this.context = context;
        this.data = data;

        bottomDialog = new Dialog(context, R.style.ImLibBottomDialog);
        //初始化界面控件
        contentView = LayoutInflater.from(context).inflate(fetchLayoutId(), null);
        bottomDialog.setContentView(contentView);
        //处理界面控件数据
        handleViewData(data);

        if (isMatchWidth()) {
            // Read after setContentView, which has attached contentView to the dialog window and
            // given it layout params; the inflate passed no parent.
            ViewGroup.LayoutParams contentViewParams = contentView.getLayoutParams();
            contentViewParams.width = context.getResources().getDisplayMetrics().widthPixels; //设置Dialog的宽度为屏幕宽度

            if (isNeedSetHeight()) {
                // Screen height less 40 pixels, e.g. 1920 gives 1880; it is only applied when
                // isMatchWidth is also true.
                contentViewParams.height = context.getResources().getDisplayMetrics().heightPixels - 40;
            }
            contentView.setLayoutParams(contentViewParams);
        }

        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        if (isUserEnterAnimator()) {
            bottomDialog.getWindow().setWindowAnimations(R.style.ImLibBottomDialog_Animation);
        }
        // Runs on every dismissal, including a cancel from touching outside and a call to
        // dismissDialog.
        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismiss();

            }
        });
    }

    public void show() {
        bottomDialog.show();
    }

    public void dismissDialog() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        if (bottomDialog != null) {
            return bottomDialog.isShowing();
        }
        return false;
    }

    //--------- 抽象方法，供子类实现 ----------

    /**
     * 获取弹出框的 布局文件 id
     *
     * @return
     */
    abstract int fetchLayoutId();

    /**
     * 处理界面数据
     */
    abstract void handleViewData(T data);

    /**
     * 是否需要 根据宽度占满屏幕
     *
     * @return
     */
    protected boolean isMatchWidth() {
        return true;
    }

    /**
     * 是否需要设置 弹出框的 高度
     *
     * @return
     */
    protected boolean isNeedSetHeight() {
        return false;
    }

    /**
     * 是否启用 进入 退出 动画
     *
     * @return
     */
    protected boolean isUserEnterAnimator() {
        return true;
    }

    /**
     * 处理 Dialog dismiss事件
     */
    protected void onDialogDismiss() {

    }
}

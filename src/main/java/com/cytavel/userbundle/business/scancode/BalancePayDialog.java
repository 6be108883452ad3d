/*
 * Shows a payment choice dialog with a balance button, a deposit button and a close button.
 * Callers configure it with cancelable, cancelOnTouchOutside and setPayDialogListener, then call
 * setupViews, which inflates the layout, applies the two flags and wires the buttons. Without
 * setupViews, addContentView is never called, so it must run before the dialog is shown. Each pay
 * button reports its choice to the listener first and then dismisses.
 */
package com.cytavel.userbundle.business.scancode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hello.pet.R;
import com.cytavel.ui.util.NoDoubleClickListener;

public class BalancePayDialog extends Dialog {
    private OnPayDialogListener payDialogListener;

    /**
     * Defaults to true, while canceledOnTouchOutside defaults to false; both reach the Dialog only
     * inside setupViews.
     */
    private boolean cancelable = true;

    private boolean canceledOnTouchOutside;

    public BalancePayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The cancelable argument goes straight to Dialog, but setupViews later applies the field
     * instead, which still defaults to true.
     */
    protected BalancePayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BalancePayDialog(Context context) {
        this(context, R.style.loadingdialog);
    }

    public BalancePayDialog cancelOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public BalancePayDialog cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void setPayDialogListener(OnPayDialogListener payDialogListener) {
        this.payDialogListener = payDialogListener;
    }

    public BalancePayDialog setupViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.user_view_balance_pay, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Applied once here, so calling cancelable or cancelOnTouchOutside after setupViews has no
        // effect.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);

        view.findViewById(R.id.view_balance_pay_tv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The listener is optional; without one the button only dismisses.
                if (payDialogListener != null) payDialogListener.onBalancePay();
                dismiss();
            }
        });

        view.findViewById(R.id.view_deposit_pay_tv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (payDialogListener != null) payDialogListener.onDepositPay();
                dismiss();
            }
        });

        view.findViewById(R.id.view_deposit_close_img).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dismiss();
            }
        });
        return this;
    }

    public interface OnPayDialogListener {
        void onBalancePay();

        void onDepositPay();
    }
}

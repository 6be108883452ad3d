/*
 * Builds a loading dialog entirely in code: a vertical, centred box with a rounded, translucent
 * black background, holding a 36dp spinner and a message line below it. The window's own
 * background is made transparent and dimming is turned off, so only the box shows over the page.
 * The message view hides itself whenever its text is empty. The Builder collects a message and a
 * cancelable flag, and create applies both to a new dialog.
 */
package com.cytavel.ui.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dark box with a spinner and an optional message, shown over the page while work runs.
 */
public class HMUILoadingDialog extends Dialog {

    private TextView messageView;

    public HMUILoadingDialog(Context context) {
        super(context);
        // Has to come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(context, 20);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // ARGB colour: alpha 0xCC, which is 204 of 255, over black.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(context, 8));
        box.setBackground(bg);
        box.setMinimumWidth(dp(context, 100));
        box.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36)));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setPadding(0, dp(context, 10), 0, 0);
        box.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(box);
        // getWindow can return null, so the window changes are guarded.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setDimAmount(0f);
        }
        // Starts with no message, which hides the text view until one is set.
        setMessage(null);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // Null or empty text sets the view to GONE, so the box shrinks around the spinner alone.
        messageView.setVisibility(TextUtils.isEmpty(message) ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    private static int dp(Context context, float value) {
        // Rounds to the nearest pixel. For example, 36dp at density 2.625 gives 94.5, adding 0.5
        // gives 95.0, and the cast keeps 95.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        /**
         * Built dialogs are cancelable unless setCancelable(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public HMUILoadingDialog create() {
            HMUILoadingDialog dialog = new HMUILoadingDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Same as create, so each call makes a new dialog.
         */
        public HMUILoadingDialog build() {
            return create();
        }
    }
}

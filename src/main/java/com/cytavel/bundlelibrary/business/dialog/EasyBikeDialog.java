/*
 * Builds its views in code. The Builder collects texts, listeners and flags, and create() turns
 * them into a rounded white card with a padded body and an optional button row, then applies the
 * cancel and listener settings. The dialog itself keeps only width state: its window width is set
 * again on each show() and on setWidth, either as a fixed pixel count or as a share of the screen
 * width.
 */
package com.cytavel.bundlelibrary.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's plain dialog: a title, a message or a custom content view, and up to two buttons
 * (negative left, positive right). A button click runs its listener, then closes the dialog.
 */
public class EasyBikeDialog extends Dialog {

    /**
     * The same values as the framework constants, so a listener's which argument can be compared
     * with either.
     */
    public static final int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;
    public static final int BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE;

    /**
     * Any value up to 0 means no fixed width, and widthScale is used instead.
     */
    private int width = -1;
    /**
     * Copied from the builder in create().
     */
    private float widthScale = 0.8f;

    protected EasyBikeDialog(Context context) {
        super(context);
        // The frame's title bar is removed before any content is set, since the card draws its own
        // title. The transparent window background lets the card's 12dp rounded corners show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Fixes the dialog's width in pixels.
     */
    public void setWidth(int width) {
        this.width = width;
        // Applied at once, and again on every later show().
        applyWidth();
    }

    @Override
    public void show() {
        // Width is applied after the window is shown, so each show uses the current fixed width or
        // scale.
        super.show();
        applyWidth();
    }

    private void applyWidth() {
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        // A positive fixed width wins. Otherwise, for example, a 720-pixel screen at the default
        // 0.8 gives 576 pixels, with any fraction truncated.
        lp.width = width > 0 ? width
                : (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        window.setAttributes(lp);
    }

    /**
     * Holds settings only. Resource-id setters resolve their string at once through this context,
     * and nothing is built until create() or build().
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View contentView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        /**
         * Outside taps cancel only when both this flag and cancelable are true.
         */
        private boolean cancelOutside = true;
        /**
         * Only 2 has a meaning in create(), and any other value keeps the 20dp body padding.
         */
        private int layoutType;
        private float widthScale = 0.8f;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnShowListener showListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int resId) {
            return setTitle(context.getString(resId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        /** A custom view shown in place of the message. */
        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(resId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(resId), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancelOutside) {
            return setCancelOutside(cancelOutside);
        }

        /** 2 draws the custom content edge to edge, without the dialog's own padding. */
        public Builder setLayoutType(int layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        /** The dialog's width as a share of the screen width (0.8 by default). */
        public Builder setWidthScale(float widthScale) {
            this.widthScale = widthScale;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public EasyBikeDialog build() {
            return create();
        }

        public EasyBikeDialog create() {
            // Each call builds a new dialog and new views from the current settings.
            final EasyBikeDialog dialog = new EasyBikeDialog(context);
            dialog.widthScale = widthScale;
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(12));
            root.setBackground(bg);
            // For example, at density 2.0 the 20dp padding becomes 40 pixels (20 × 2 + 0.5 = 40.5,
            // truncated).
            int pad = layoutType == 2 ? 0 : dp(20);
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setPadding(pad, pad, pad, pad);
            root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = text(title, 17, Color.parseColor("#333333"));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setPadding(0, 0, 0, dp(10));
                body.addView(titleView);
            }
            if (contentView != null) {
                // A view can have only one parent, so it is first detached from any earlier one,
                // such as a dialog built before with the same view.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                body.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (!TextUtils.isEmpty(message)) {
                TextView messageView = text(message, 15, Color.parseColor("#666666"));
                // Makes clickable spans in the message respond to taps.
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                body.addView(messageView);
            }
            // The row is added only when at least one label is non-empty, and a button with an
            // empty label is left out even if it has a listener.
            if (!TextUtils.isEmpty(positiveText) || !TextUtils.isEmpty(negativeText)) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                // The negative button is added first, so it sits on the left. Each button has
                // weight 1, so a lone button fills the row and two buttons share it equally.
                if (!TextUtils.isEmpty(negativeText)) {
                    buttons.addView(button(dialog, negativeText, Color.parseColor("#999999"),
                            negativeListener, DialogInterface.BUTTON_NEGATIVE));
                }
                if (!TextUtils.isEmpty(positiveText)) {
                    buttons.addView(button(dialog, positiveText, Color.parseColor("#FF8A00"),
                            positiveListener, DialogInterface.BUTTON_POSITIVE));
                }
                // Added to the root rather than to the body, so the 50dp row ignores the body
                // padding.
                root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
            }
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            // setCancelable(false) also blocks outside taps, whatever cancelOutside says.
            dialog.setCanceledOnTouchOutside(cancelable && cancelOutside);
            // Set only when given, and a listener set on the dialog after create() replaces it.
            if (dismissListener != null) dialog.setOnDismissListener(dismissListener);
            if (showListener != null) dialog.setOnShowListener(showListener);
            return dialog;
        }

        private TextView text(CharSequence value, int sp, int color) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            return view;
        }

        private TextView button(final EasyBikeDialog dialog, CharSequence label, int color,
                                final DialogInterface.OnClickListener listener, final int which) {
            TextView view = text(label, 16, color);
            view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            // Framework button ids, so callers can find the positive button as button1 and the
            // negative as button2.
            view.setId(which == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first and the dialog is dismissed afterwards, so a
                    // listener need not close it, and a null listener just closes it.
                    if (listener != null) listener.onClick(dialog, which);
                    dialog.dismiss();
                }
            });
            return view;
        }

        private int dp(float value) {
            // Rounds to the nearest pixel by adding 0.5 before truncating: 12dp at density 2.75
            // gives 33 + 0.5 = 33.5, which becomes 33.
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}

package com.cytavel.ui.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Supplies the parts of an {@link HMUIAlertDialog}: a title, a content view, a button row and an
 * optional close button, each added to its container; then gets a last look at the laid-out parts.
 */
public interface IDialogContentProvider {

    /** Called first, with the dialog and its (still empty) containers. */
    void onAttach(Context context, HMUIAlertDialog dialog, RelativeLayout rootView,
                  FrameLayout topContainer, FrameLayout contentContainer, FrameLayout bottomContainer);

    /** An optional picture shown above the title. */
    default View createImageView(Context context) {
        return null;
    }

    View createTitleView(Context context);

    View createContentView(Context context);

    View createButtonsView(Context context);

    default View createCloseButton(Context context) {
        return null;
    }

    default View createFooterView(Context context) {
        return null;
    }

    /** Called once every part is added; absent parts are null. */
    default void onViewsAdded(Context context, RelativeLayout rootView, View titleView, View contentView,
                              View buttonsView, View closeButton) {
    }

    <T extends View> T findViewByTag(String tag);

    /**
     * One dialog button: its text, its type (0 filled, 1 outlined), what a click does and whether
     * the click also closes the dialog.
     */
    class ButtonParams {
        private CharSequence text;
        private int type;
        private View.OnClickListener listener;
        private boolean autoDismiss = true;
        private int height = 44;
        private float textSize = 16;
        private int textColor = android.R.color.white;
        private int backgroundResource = com.hello.pet.R.drawable.hmui_button_fill_bg;
        private boolean bold;
        private boolean clickable = true;

        public CharSequence getText() {
            return text;
        }

        public ButtonParams setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public int getType() {
            return type;
        }

        public ButtonParams setType(int type) {
            this.type = type;
            return this;
        }

        public ButtonParams setStyle(int type) {
            return setType(type);
        }

        public ButtonParams setTextStyle(int type) {
            return setType(type);
        }

        public ButtonParams setButtonType(int type) {
            return setType(type);
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public View.OnClickListener getOnClickListener() {
            return listener;
        }

        public ButtonParams setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ButtonParams setClickListener(View.OnClickListener listener) {
            return setOnClickListener(listener);
        }

        public boolean getAutoDismiss() {
            return autoDismiss;
        }

        public boolean getDismissOnClick() {
            return autoDismiss;
        }

        public ButtonParams setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /** Height in dp. */
        public int getHeight() {
            return height;
        }

        public ButtonParams setHeight(int height) {
            this.height = height;
            return this;
        }

        /** Text size in sp. */
        public float getTextSize() {
            return textSize;
        }

        public ButtonParams setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public ButtonParams setTextSize(int textSize) {
            return setTextSize((float) textSize);
        }

        /** Colour resource of a filled button's text. */
        public int getTextColor() {
            return textColor;
        }

        public ButtonParams setTextColorRes(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public ButtonParams setTextColorResId(int textColor) {
            return setTextColorRes(textColor);
        }

        /** Background drawable resource of a filled button. */
        public int getBackgroundResource() {
            return backgroundResource;
        }

        public ButtonParams setBackgroundRes(int backgroundResource) {
            this.backgroundResource = backgroundResource;
            return this;
        }

        public ButtonParams setBackgroundResId(int backgroundResource) {
            return setBackgroundRes(backgroundResource);
        }

        public boolean isBold() {
            return bold;
        }

        public ButtonParams setBold(boolean bold) {
            this.bold = bold;
            return this;
        }

        public ButtonParams setTextBold(boolean bold) {
            return setBold(bold);
        }

        public boolean isClickable() {
            return clickable;
        }

        public ButtonParams setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }
    }
}

/*
 * The builder creates the window up front, and each setter changes that window directly. create()
 * therefore returns the same instance every time, and setters called after create() still change
 * the returned window.
 */
package com.cytavel.bundlelibrary.business.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow built through {@link PopupWindowBuilder}: content view, size, focus,
 * outside-touch dismissal and a dismiss listener.
 */
public class EasyBikePopWindow extends PopupWindow {

    /**
     * Private, so windows come only from the builder.
     */
    private EasyBikePopWindow(Context context) {
        super(context);
    }

    public static class PopupWindowBuilder {
        private final EasyBikePopWindow window;

        public PopupWindowBuilder(Context context) {
            window = new EasyBikePopWindow(context);
            // A fully transparent background, so only the content view is visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        /**
         * Values go straight to PopupWindow, so pixel sizes and the layout constants MATCH_PARENT
         * or WRAP_CONTENT both work.
         */
        public PopupWindowBuilder size(int width, int height) {
            window.setWidth(width);
            window.setHeight(height);
            return this;
        }

        public PopupWindowBuilder setView(View view) {
            window.setContentView(view);
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            window.setFocusable(focusable);
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            window.setOutsideTouchable(touchable);
            return this;
        }

        public PopupWindowBuilder setOnDismissListener(OnDismissListener listener) {
            window.setOnDismissListener(listener);
            return this;
        }

        public EasyBikePopWindow create() {
            return window;
        }
    }
}

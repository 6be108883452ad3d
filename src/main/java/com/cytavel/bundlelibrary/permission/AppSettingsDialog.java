/*
 * Collects a permission dialog's texts through the nested Builder, then turns them into an
 * AppCompat AlertDialog when showDialog is called. The Builder only stores the title, rationale
 * and button labels, resolving resource ids through its context when they are set. showDialog
 * attaches the caller's click listeners and keeps the shown dialog, so isShowing and dismiss can
 * act on it later.
 */
package com.cytavel.bundlelibrary.permission;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells the user a permission is needed (title + rationale) and offers to go to the app's
 * settings; the caller decides what each button does.
 */
public class AppSettingsDialog {

    private final Builder builder;
    private AlertDialog dialog;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    /** Shows the dialog (not cancelable) and returns it. */
    public AlertDialog showDialog(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // Uses the light AppCompat alert theme with the builder's context. setCancelable(false)
        // means back or an outside tap can't close it, so only a button or dismiss ends it.
        AlertDialog.Builder b = new AlertDialog.Builder(builder.context, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(builder.title)
                .setMessage(builder.rationale)
                .setCancelable(false);
        // A button appears only when its label was set. With no labels the dialog has no button
        // and, being non-cancelable, stays until dismiss is called.
        if (builder.positive != null) b.setPositiveButton(builder.positive, positive);
        if (builder.negative != null) b.setNegativeButton(builder.negative, negative);
        dialog = b.show();
        return dialog;
    }

    public boolean isShowing() {
        // Returns false before showDialog has run, because the dialog field is still null then.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence rationale;
        private CharSequence positive;
        private CharSequence negative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Resolves the string at once, so the context must be able to load resources when this
         * setter runs.
         */
        public Builder setTitle(int resId) {
            return setTitle(context.getString(resId));
        }

        public Builder setRationale(CharSequence rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setRationale(int resId) {
            return setRationale(context.getString(resId));
        }

        public Builder setMessage(CharSequence message) {
            return setRationale(message);
        }

        public Builder setPositiveButton(CharSequence text) {
            this.positive = text;
            return this;
        }

        public Builder setPositiveButton(int resId) {
            return setPositiveButton(context.getString(resId));
        }

        public Builder setPositiveText(CharSequence text) {
            return setPositiveButton(text);
        }

        public Builder setNegativeButton(CharSequence text) {
            this.negative = text;
            return this;
        }

        public Builder setNegativeButton(int resId) {
            return setNegativeButton(context.getString(resId));
        }

        public Builder setNegativeText(CharSequence text) {
            return setNegativeButton(text);
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}

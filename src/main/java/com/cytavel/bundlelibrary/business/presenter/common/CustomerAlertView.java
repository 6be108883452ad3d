package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view that shows an alert dialog with a title, a message and up to two buttons.
 * An alertType of 1 keeps only one such dialog on screen at a time.
 */
public interface CustomerAlertView {

    void showAlert(int alertType, CharSequence title, CharSequence content, String positiveText, String negativeText,
                   OnConfirmListener confirmListener, OnCancelListener cancelListener);

    void showAlert(int alertType, CharSequence title, CharSequence content, String positiveText, String negativeText,
                   OnConfirmListener confirmListener, OnCancelListener cancelListener, OnDismissListener dismissListener);

    interface OnConfirmListener {
        void onConfirm();
    }

    interface OnCancelListener {
        void onCancel();
    }

    interface OnDismissListener {
        void onDismiss();
    }
}

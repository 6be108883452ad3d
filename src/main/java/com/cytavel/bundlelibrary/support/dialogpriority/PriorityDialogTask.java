package com.cytavel.bundlelibrary.support.dialogpriority;

/**
 * A dialog that waits for its turn by priority. Implementations put the dialog on or off the
 * screen (showDialog/hideDialog/dismissDialog) and/or hear what happened to it (onShow, onDismiss,
 * onCancel when it is dropped without showing).
 */
public interface PriorityDialogTask {

    default void showDialog() {
    }

    /** Off the screen for a higher-priority dialog; it is shown again when that one is done. */
    default void hideDialog() {
    }

    default void dismissDialog() {
    }

    default void onShow() {
    }

    default void onDismiss() {
    }

    default void onCancel() {
    }

    default void show() {
        showDialog();
        onShow();
    }

    default void dismiss() {
        dismissDialog();
        onDismiss();
    }

    default void abandon() {
        onCancel();
    }
}

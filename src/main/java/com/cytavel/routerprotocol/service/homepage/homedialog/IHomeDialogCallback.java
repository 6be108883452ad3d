package com.cytavel.routerprotocol.service.homepage.homedialog;

/**
 * What a home dialog handler tells the dialog chain. The chain implements the six outcomes; the
 * handlers' own words (onDismiss, onSkip, onFail, isPageVisible...) map onto them.
 */
public interface IHomeDialogCallback {
    /** The dialog closed: the next one may show. */
    void onDisappear();

    /** The dialog closed by opening another page: the chain ends. */
    void onDisappearAndToNextPage();

    /** Nothing was shown, for the reason given: the next one is tried. */
    void onAbort(String reason);

    void onShow();

    /** Whether the page can still show a dialog. */
    boolean canContinueShow();

    String getDialogType();

    default void onDismiss() {
        onDisappear();
    }

    default void onClickDismiss() {
        onDisappearAndToNextPage();
    }

    default void onDialogDismiss() {
        onDisappear();
    }

    default void onDialogToNextPage() {
        onDisappearAndToNextPage();
    }

    default void onSkip(String reason) {
        onAbort(reason);
    }

    default void onFail(String reason) {
        onAbort(reason);
    }

    default boolean isPageVisible() {
        return canContinueShow();
    }
}

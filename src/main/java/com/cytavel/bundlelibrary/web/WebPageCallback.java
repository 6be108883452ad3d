package com.cytavel.bundlelibrary.web;

/** Told about the exit-confirm dialog of a web page (shown when the page asked for one). */
public interface WebPageCallback {
    void onInterceptDialogShow();

    void onExit();

    void onContinue();
}

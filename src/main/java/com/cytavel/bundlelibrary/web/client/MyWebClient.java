/*
 * Drives a loading indicator from WebChromeClient progress callbacks, passes page titles to one
 * listener and hands file-chooser requests to another. The indicator is either a ProgressBar,
 * whose value is set directly, or a plain view whose width is scaled against fullWidth.
 * setProgressVisible switches the indicator off for all later updates. Both listeners are set
 * after construction and may stay null: titles are then dropped and file choosers fall back to the
 * platform default.
 */
package com.cytavel.bundlelibrary.web.client;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Chrome client of the web containers: drives the loading progress bar (hidden at 100%), passes
 * the page title on, and hands file choosers to the page's image chooser.
 */
public class MyWebClient extends WebChromeClient {

    private final View progressView;
    private final int fullWidth;
    /**
     * Starts true, so the indicator shows until the page turns it off; while false, every progress
     * update hides it.
     */
    private boolean progressVisible = true;
    private OnWebChromeListener chromeListener;
    private OnImageChooserListener imageChooserListener;

    public MyWebClient(View progressView) {
        // A fullWidth of 0 means a plain view is only shown and hidden, never resized.
        this(progressView, 0);
    }

    public MyWebClient(View progressView, int fullWidth) {
        this.progressView = progressView;
        this.fullWidth = fullWidth;
    }

    public void setProgressVisible(boolean visible) {
        progressVisible = visible;
        // Turning it back on does not show the view at once; it reappears on the next update below
        // 100.
        if (!visible && progressView != null) progressView.setVisibility(View.GONE);
    }

    public void setOnWebChromeListener(OnWebChromeListener listener) {
        chromeListener = listener;
    }

    public void setOnImageChooserListener(OnImageChooserListener listener) {
        imageChooserListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressView == null) return;
        if (!progressVisible || newProgress >= 100) {
            progressView.setVisibility(View.GONE);
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        if (progressView instanceof ProgressBar) {
            ((ProgressBar) progressView).setProgress(newProgress);
        } else if (fullWidth > 0) {
            ViewGroup.LayoutParams params = progressView.getLayoutParams();
            if (params != null) {
                // The multiplication comes first so integer division keeps the value: fullWidth
                // 600 at progress 45 gives 600 * 45 / 100 = 270, while 45 / 100 alone would be 0.
                params.width = fullWidth * newProgress / 100;
                progressView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title is passed on as received, possibly empty; filtering is the listener's job.
        if (chromeListener != null) chromeListener.onReceivedTitle(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (imageChooserListener != null) {
            imageChooserListener.onShowFileChooser(filePathCallback, fileChooserParams);
            // Returning true tells the WebView the app owns the callback, so the listener has to
            // answer filePathCallback eventually, even with null on cancel.
            return true;
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    public interface OnWebChromeListener {
        void onReceivedTitle(String title);
    }

    public interface OnImageChooserListener {
        void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, FileChooserParams params);
    }
}

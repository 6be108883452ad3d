/*
 * Shows an H5 page under a top bar and progress bar, and tracks how far it has loaded. loadUrl
 * asks BifrostManager to open the page from the host Activity and adds the resulting content view
 * to the container. When the result is a BifrostWebViewDelegate, its web view is kept and a
 * main-thread polling loop starts. The loop feeds progress to the callbacks, the bar and the title
 * until loading completes. The web view field is shared by polling, back navigation and the
 * lifecycle forwarders.
 */
package com.cytavel.bifrost.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.mobile.nebula.webview.APWebView;
import com.hello.pet.R;
import com.cytavel.bifrost.BifrostManager;
import com.cytavel.bifrost.delegate.BifrostWebViewDelegate;
import com.cytavel.bundlelibrary.business.view.TopBar;

public class BifrostWebView extends FrameLayout {


    HorizontalProgressBarWithNumber pageLoadingProgress;
    FrameLayout containerView;
    TopBar topBar;


    APWebView webview;

    BifrostWebViewCallbacks callbacks;
    private String title;
    private static final int MSG_CHECK_STATE = 100;
    /**
     * Uses the main looper so the handler may touch views. Each MSG_CHECK_STATE posts itself again
     * while progress is below 100. For example, progress 40 updates the bar, tries the page title
     * and polls again 100 ms later. Progress 100 calls loadFinish and posts nothing more.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Before a web view is captured, the message is consumed and no new one is posted.
            if (webview == null) {
                return true;
            }
            if (msg.what == MSG_CHECK_STATE) {
                int progress = webview.getProgress();
                if (callbacks != null)
                    callbacks.onLoadingProgress(progress);
                if (progress < 100) {
                    pageLoadingProgress.setProgress(progress);
                    setTitleInner(webview.getTitle());
                    handler.sendEmptyMessageDelayed(MSG_CHECK_STATE, 100);
                } else if (progress == 100) {
                    loadFinish();
                }
            }
            return true;
        }
    });

    public void setCallbacks(BifrostWebViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public BifrostWebView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BifrostWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BifrostWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BifrostWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Only the first usable title is kept: empty values and ones starting with "http" are ignored,
     * and nothing replaces a title already stored here or by setTitle.
     */
    private void setTitleInner(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        } else if (title.startsWith("http")) {
            return;
        } else if (this.title == null) {
            this.title = title;
            topBar.setTitle(title);
        }
    }

    private void loadFinish() {
        pageLoadingProgress.setVisibility(GONE);
    }

    /**
     * Does nothing unless the context is an Activity. Exactly one of the two lambdas reports
     * onInitReady. A non-delegate result is still shown, but no web view is captured and no
     * progress polling starts.
     */
    public void loadUrl(String url) {

        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            BifrostManager.Companion.getInstance().openH5Async(activity, url, null, null, views -> {
                if (views instanceof BifrostWebViewDelegate) {
                    webview = ((BifrostWebViewDelegate) views).getH5Page().getWebView();
                    handler.sendEmptyMessage(MSG_CHECK_STATE);
                }
                containerView.addView(views.getContentView());
                if (callbacks != null) {
                    callbacks.onInitReady(true);
                }
                return null;
            }, e -> {
                e.printStackTrace();
                if (callbacks != null)
                    callbacks.onInitReady(false);
                return null;
            });
        }
    }

    public void onResume() {
        if (webview != null) webview.onResume();
    }

    public void onPause() {
        if (webview != null) webview.onPause();
    }

    /**
     * Called by every constructor. The views it resolves are used elsewhere without null checks.
     * The left button goes back in web history when possible, and otherwise passes the back action
     * to the callbacks.
     */
    private boolean init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cytavel_bifrost_webview, this);
        topBar = findViewById(R.id.bifrost_webview_title);
        pageLoadingProgress = findViewById(R.id.progress_View);
        pageLoadingProgress.setReachColor(getResources().getColor(R.color.light_blue));
        pageLoadingProgress.setDrawText(false);
        pageLoadingProgress.setUnReachColor(Color.WHITE);
        pageLoadingProgress.setProgress(0);
        containerView = findViewById(R.id.webviewContainer);
        topBar.setOnLeftClickListener(() -> {
            if (webview != null && webview.canGoBack()) {
                webview.goBack();
            } else if (callbacks != null) {
                callbacks.onBackPressed();
            }
        });
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts polling after reattach, because detaching removed the pending message;
        // hasMessages keeps a second loop from starting.
        if (webview != null && !handler.hasMessages(MSG_CHECK_STATE)) {
            handler.sendEmptyMessage(MSG_CHECK_STATE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(MSG_CHECK_STATE);
        super.onDetachedFromWindow();
    }

    /**
     * Empty titles are ignored; a stored title also stops setTitleInner from overwriting it with
     * page titles.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (topBar != null) {
                this.title = title;
                topBar.setTitle(title);
            }
        }
    }


    public boolean canGoBack() {
        return webview != null ? webview.canGoBack() : false;

    }

    public void goBack() {
        if (webview != null)
            webview.goBack();
    }

    public interface BifrostWebViewCallbacks {
        void onLoadingProgress(int progress);

        void onInitReady(boolean isReady);

        void onBackPressed();
    }

    public void showTitleBar(boolean isShow) {
        if (this.topBar == null) {
            return;
        }
        if (isShow) {
            this.topBar.setVisibility(VISIBLE);
        } else {
            this.topBar.setVisibility(GONE);
        }
    }
}

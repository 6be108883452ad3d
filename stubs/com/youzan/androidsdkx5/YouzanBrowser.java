/* Stand-in for the Youzan shop SDK (not served): the shop web view. It is an X5 web view that
 * loads the host's shop URL; the page fires subscribed events through the "YZAndroidJS" bridge. */
package com.youzan.androidsdkx5;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.youzan.androidsdk.event.Event;

import java.util.HashMap;
import java.util.Map;

public class YouzanBrowser extends WebView {
    private final Map<String, Event> events = new HashMap<>();
    private boolean needLoading = true;

    public YouzanBrowser(Context context) {
        this(context, null);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "YZAndroidJS");
    }

    public void subscribe(Event event) {
        events.put(event.subscribe(), event);
    }

    @JavascriptInterface
    public void dispatchEvent(String key, String data) {
        Event event = events.get(key);
        if (event != null) post(() -> event.call(getContext(), data));
    }

    public void needLoading(boolean need) { needLoading = need; }

    public void syncNot() { dispatchEvent("auth", "false"); }

    public void receiveFile(int requestCode, Intent data) { }

    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}

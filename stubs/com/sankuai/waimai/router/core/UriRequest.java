package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.activity.StartActivityAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (WMRouter): a request to open a URI, with extras for the started activity, intent
 * flags, a request code and a completion listener.
 */
public class UriRequest {
    private final Context context;
    private Uri uri;
    private final Map<String, Object> fields = new HashMap<>();
    private final Bundle extras = new Bundle();
    private OnCompleteListener onCompleteListener;
    private StartActivityAction startActivityAction;
    private Integer intentFlags;
    private Integer requestCode;
    private boolean completed;

    public UriRequest(Context context, Uri uri) {
        this.context = context;
        this.uri = uri == null ? Uri.EMPTY : uri;
    }

    public UriRequest(Context context, String uri) {
        this(context, Uri.parse(uri == null ? "" : uri));
    }

    public Context getContext() { return context; }

    public Uri getUri() { return uri; }

    public void setUri(Uri uri) { this.uri = uri == null ? Uri.EMPTY : uri; }

    public <T> UriRequest putField(String key, T value) {
        fields.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getField(Class<T> type, String key, T defaultValue) {
        Object v = fields.get(key);
        return type.isInstance(v) ? (T) v : defaultValue;
    }

    /** The extras the started activity gets. */
    public Bundle getExtras() { return extras; }

    public UriRequest setIntentFlags(int flags) {
        intentFlags = flags;
        return this;
    }

    public Integer getIntentFlags() { return intentFlags; }

    public UriRequest setRequestCode(int code) {
        requestCode = code;
        return this;
    }

    public Integer getRequestCode() { return requestCode; }

    public UriRequest setStartActivityAction(StartActivityAction action) {
        startActivityAction = action;
        return this;
    }

    public StartActivityAction getStartActivityAction() { return startActivityAction; }

    public UriRequest setOnCompleteListener(OnCompleteListener listener) {
        onCompleteListener = listener;
        return this;
    }

    public OnCompleteListener getOnCompleteListener() { return onCompleteListener; }

    /** Sends the request through the router. */
    public void start() {
        Router.startUri(this);
    }

    /** Called once by the router when the request finished. */
    public void onComplete(int resultCode) {
        if (completed) return;
        completed = true;
        if (onCompleteListener == null) return;
        if (resultCode == UriResult.CODE_SUCCESS) onCompleteListener.onSuccess(this);
        else onCompleteListener.onError(this, resultCode);
    }

    @Override
    public String toString() {
        return "UriRequest{" + uri + "}";
    }
}

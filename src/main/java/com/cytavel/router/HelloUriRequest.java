/*
 * Fluent wrapper over the router's UriRequest: every setter returns this request, so calls chain.
 * The putExtra overloads write into the request's extras bundle, each under its matching Bundle
 * type. putParam writes a value twice, as a URI query parameter and as a string extra. addFlags
 * ORs into the flags already set, while setIntentFlags replaces them. The overridden base setters
 * only narrow the return type, and the second setOnCompleteListener adapts the app's listener to
 * the router's.
 */
package com.cytavel.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.cytavel.router.listener.OnCompleteListener;
import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.core.UriRequest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A route request: the target URI plus the extras the opened page gets. putParam adds a query
 * parameter to the URI (read by HelloUriParamsUtils) and the same string extra.
 */
public class HelloUriRequest extends UriRequest {

    public HelloUriRequest(Context context, Uri uri) {
        super(context, uri);
    }

    public HelloUriRequest(Context context, String uri) {
        super(context, uri);
    }

    /**
     * Each overload uses the Bundle putter for its value type, so the opened page reads the value
     * back with the matching getter, e.g. getInt for an int.
     */
    public HelloUriRequest putExtra(String key, String value) { getExtras().putString(key, value); return this; }

    public HelloUriRequest putExtra(String key, CharSequence value) { getExtras().putCharSequence(key, value); return this; }

    public HelloUriRequest putExtra(String key, int value) { getExtras().putInt(key, value); return this; }

    public HelloUriRequest putExtra(String key, long value) { getExtras().putLong(key, value); return this; }

    public HelloUriRequest putExtra(String key, boolean value) { getExtras().putBoolean(key, value); return this; }

    public HelloUriRequest putExtra(String key, double value) { getExtras().putDouble(key, value); return this; }

    public HelloUriRequest putExtra(String key, float value) { getExtras().putFloat(key, value); return this; }

    public HelloUriRequest putExtra(String key, Parcelable value) { getExtras().putParcelable(key, value); return this; }

    public HelloUriRequest putExtra(String key, Serializable value) { getExtras().putSerializable(key, value); return this; }

    public HelloUriRequest putExtra(String key, Bundle value) { getExtras().putBundle(key, value); return this; }

    public HelloUriRequest putExtra(String key, String[] value) { getExtras().putStringArray(key, value); return this; }

    public HelloUriRequest putExtra(String key, ArrayList<? extends Parcelable> value) {
        getExtras().putParcelableArrayList(key, value);
        return this;
    }

    public HelloUriRequest putExtras(Bundle extras) {
        // putAll overwrites extras already set under the same keys; a null bundle is ignored.
        if (extras != null) getExtras().putAll(extras);
        return this;
    }

    public HelloUriRequest putParam(String key, String value) {
        // A null key is ignored; a null value becomes an empty query value but stays a null string
        // extra.
        if (key == null) return this;
        // appendQueryParameter adds rather than replaces. Calling putParam twice with key a and
        // values 1 then 2 leaves ?a=1&a=2 in the URI, while the extra holds only "2".
        setUri(getUri().buildUpon().appendQueryParameter(key, value == null ? "" : value).build());
        getExtras().putString(key, value);
        return this;
    }

    public HelloUriRequest addFlags(int flags) {
        // The stored flags are null until something sets them, so the first call stores its flags
        // as given; later calls OR into them, e.g. 0x10 then 0x20 gives 0x30.
        Integer old = getIntentFlags();
        setIntentFlags(old == null ? flags : old | flags);
        return this;
    }

    @Override
    public HelloUriRequest setIntentFlags(int flags) {
        // Replaces any earlier flags, unlike addFlags.
        super.setIntentFlags(flags);
        return this;
    }

    @Override
    public HelloUriRequest setRequestCode(int code) {
        super.setRequestCode(code);
        return this;
    }

    @Override
    public HelloUriRequest setStartActivityAction(StartActivityAction action) {
        super.setStartActivityAction(action);
        return this;
    }

    @Override
    public HelloUriRequest setOnCompleteListener(com.sankuai.waimai.router.core.OnCompleteListener listener) {
        super.setOnCompleteListener(listener);
        return this;
    }

    public HelloUriRequest setOnCompleteListener(final OnCompleteListener listener) {
        // A null listener clears the router's listener rather than wrapping null.
        super.setOnCompleteListener(listener == null ? null : new com.sankuai.waimai.router.core.OnCompleteListener() {
            @Override
            public void onSuccess(UriRequest request) {
                // The router's request argument is dropped in favour of this HelloUriRequest, so
                // the app listener gets the typed request in both callbacks.
                listener.onSuccess(HelloUriRequest.this);
            }

            @Override
            public void onError(UriRequest request, int resultCode) {
                listener.onError(HelloUriRequest.this, resultCode);
            }
        });
        return this;
    }
}

package com.alipay.mobile.h5container.api;

import android.app.Activity;

/** Stand-in for mPaaS H5 container: the context an event is sent in (its activity). */
public class H5BridgeContext {
    private final Activity activity;

    public H5BridgeContext(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}

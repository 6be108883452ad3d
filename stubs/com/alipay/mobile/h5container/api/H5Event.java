package com.alipay.mobile.h5container.api;

/** Stand-in for mPaaS H5 container: an action sent on a page. */
public class H5Event {
    private final String action;
    private final H5Page h5page;

    public H5Event(String action, H5Page h5page) {
        this.action = action;
        this.h5page = h5page;
    }

    public String getAction() {
        return action;
    }

    public H5Page getH5page() {
        return h5page;
    }
}

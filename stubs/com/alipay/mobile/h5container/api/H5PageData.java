package com.alipay.mobile.h5container.api;

/** Stand-in for mPaaS H5 container: data of an open page. */
public class H5PageData {
    private final String appId;

    public H5PageData(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}

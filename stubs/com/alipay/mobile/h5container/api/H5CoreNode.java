package com.alipay.mobile.h5container.api;

/** Stand-in for mPaaS H5 container: the node (page) a plugin is attached to. */
public interface H5CoreNode {
}

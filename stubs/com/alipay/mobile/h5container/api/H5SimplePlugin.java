package com.alipay.mobile.h5container.api;

/**
 * Stand-in for mPaaS H5 container's plugin base: a page plugin gets the actions its filter names;
 * interceptEvent first, then handleEvent, each returning true when it consumed the event.
 */
public class H5SimplePlugin {
    public void onInitialize(H5CoreNode coreNode) {
    }

    public void onRelease() {
    }

    public void onPrepare(H5EventFilter filter) {
    }

    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }
}

package io.rong.imlib.statistics;

import android.content.Context;

/**
 * Stand-in for the RongCloud IM SDK's usage statistics reporter: remembers its settings; no
 * statistics server is called.
 */
public class Statistics {
    private static final Statistics INSTANCE = new Statistics();
    private boolean initialized;
    private String serverUrl;
    private String appKey;
    private String deviceId;

    public static Statistics sharedInstance() { return INSTANCE; }

    public synchronized boolean isInitialized() { return initialized; }

    public synchronized Statistics init(Context context, String serverUrl, String appKey, String deviceId) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.deviceId = deviceId;
        initialized = true;
        return this;
    }
}

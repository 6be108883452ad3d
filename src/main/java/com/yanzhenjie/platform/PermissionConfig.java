package com.yanzhenjie.platform;

/**
 * Settings of the permission helper: who receives tracking events, debug logging, and whether
 * the delayed reason banner is off.
 */
public class PermissionConfig {
    PermissionTracker tracker;
    boolean debug;
    boolean closeDelayAlert;

    public PermissionConfig(PermissionTracker tracker, boolean debug, boolean closeDelayAlert) {
        this.tracker = tracker;
        this.debug = debug;
        this.closeDelayAlert = closeDelayAlert;
    }
}

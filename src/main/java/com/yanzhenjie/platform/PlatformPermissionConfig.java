/*
 * Enum singleton holding a PermissionConfig set by init; each getter reads one field and returns
 * null or false until init has run with a non-null config.
 */
package com.yanzhenjie.platform;

public enum PlatformPermissionConfig {
    INSTANCE();

    private PermissionConfig config;

    public void init(PermissionConfig config){
        this.config = config;
    }

    public PermissionTracker getTracker() {
        if(this.config == null) return null;
        return this.config.tracker;
    }

    public boolean isDebug() {
        if(this.config == null) return false;
        return this.config.debug;
    }

    public boolean isCloseDelayAlert() {
        if(this.config == null) return false;
        return this.config.closeDelayAlert;
    }
}

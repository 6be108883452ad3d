/*
 * Holds settings as plain fields with no checks. Every setter returns the same instance, so values
 * can be set in one chained expression, e.g. new
 * InitData().setAppid(1).setVersionCode(2).setRelease(true).
 */
package com.cytavel.corebundle.net.model.data;

/** What the legacy networking is started with. */
public class InitData {
    /**
     * Unset fields keep Java defaults: booleans false, appid and versionCode 0, and the strings
     * null. A reader cannot tell an unset value from one set to those defaults.
     */
    private boolean hasEnableLog;
    private int appid;
    private String systemCode;
    private String channel;
    private int versionCode;
    private String versionName;
    private boolean release;
    private String __sysTag;
    private String tcpReceiverPermission;

    public boolean isHasEnableLog() { return hasEnableLog; }

    public InitData setHasEnableLog(boolean hasEnableLog) { this.hasEnableLog = hasEnableLog; return this; }

    public int getAppid() { return appid; }

    public InitData setAppid(int appid) { this.appid = appid; return this; }

    public String getSystemCode() { return systemCode; }

    public InitData setSystemCode(String systemCode) { this.systemCode = systemCode; return this; }

    public String getChannel() { return channel; }

    public InitData setChannel(String channel) { this.channel = channel; return this; }

    public int getVersionCode() { return versionCode; }

    public InitData setVersionCode(int versionCode) { this.versionCode = versionCode; return this; }

    public String getVersionName() { return versionName; }

    public InitData setVersionName(String versionName) { this.versionName = versionName; return this; }

    public boolean isRelease() { return release; }

    public InitData setRelease(boolean release) { this.release = release; return this; }

    public String get__sysTag() { return __sysTag; }

    /**
     * The parameter is named sysTag, but it writes the __sysTag field that get__sysTag returns.
     */
    public InitData set__sysTag(String sysTag) { this.__sysTag = sysTag; return this; }

    public String getTcpReceiverPermission() { return tcpReceiverPermission; }

    public InitData setTcpReceiverPermission(String permission) { this.tcpReceiverPermission = permission; return this; }
}

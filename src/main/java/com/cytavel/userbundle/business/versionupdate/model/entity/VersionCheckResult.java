/*
 * Serializable holder for the update check's answer, with a getter and a setter for each field.
 * Being Serializable lets it be put into an Intent or a Bundle as one value.
 */
package com.cytavel.userbundle.business.versionupdate.model.entity;

import java.io.Serializable;

/** The server's answer to a version check. updateType: 0 latest, 1 suggested, 2 forced. */
public class VersionCheckResult implements Serializable {
    /**
     * Int fields default to 0, so an answer without updateType reads as 0, the "latest" case.
     */
    private int updateType;
    private int needRemind;
    private String version;
    private String desc;
    private String url;
    /**
     * Like the other ints, this reads 0 when the answer leaves it out.
     */
    private int androidMinSdkVersion;

    public int getUpdateType() { return updateType; }
    public void setUpdateType(int updateType) { this.updateType = updateType; }
    public int getNeedRemind() { return needRemind; }
    public void setNeedRemind(int needRemind) { this.needRemind = needRemind; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getAndroidMinSdkVersion() { return androidMinSdkVersion; }
    public void setAndroidMinSdkVersion(int androidMinSdkVersion) { this.androidMinSdkVersion = androidMinSdkVersion; }
}

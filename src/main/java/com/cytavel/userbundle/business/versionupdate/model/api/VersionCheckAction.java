/*
 * Request model for the update check, carrying the source id and the current app version. Both are
 * fixed at construction and exposed only through getters, so a request cannot change once it is
 * built.
 */
package com.cytavel.userbundle.business.versionupdate.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/** Asks whether a newer app version exists for this channel and version. */
@ActionValue("client.version.check")
public class VersionCheckAction extends BaseApiModel {
    private final String sourceId;
    private final String appVersion;

    public VersionCheckAction(String sourceId, String appVersion) {
        this.sourceId = sourceId;
        this.appVersion = appVersion;
    }

    public String getSourceId() { return sourceId; }
    public String getAppVersion() { return appVersion; }
}

/*
 * Request for the "client.version.check" API whose response is parsed into VersionCheckResult; the
 * source id and app version are set through setters that return the request itself, so they can be
 * chained.
 */
package com.cytavel.userbundle.business.versionupdate.model.api;

import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.userbundle.netapi.UserApiRequest;

public class VersionCheckRequest extends UserApiRequest<VersionCheckResult>{
    private String sourceId;
    private String appVersion;

    public VersionCheckRequest() {
        super("client.version.check");
    }

    @Override
    public Class<VersionCheckResult> getDataClazz() {
        return VersionCheckResult.class;
    }
    public String getSourceId() {
        return sourceId;
    }
    public VersionCheckRequest setSourceId(final String sourceId) {
        this.sourceId = sourceId;
        return this;
    }
    public String getAppVersion() {
        return appVersion;
    }
    public VersionCheckRequest setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
        return this;
    }


}

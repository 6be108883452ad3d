/*
 * Retrofit call for the update check: it posts a VersionCheckAction as the body and returns a
 * HiResponse holding a VersionCheckResult.
 */
package com.cytavel.userbundle.business.versionupdate;

import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.userbundle.business.versionupdate.model.api.VersionCheckAction;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface VersionService {
    @POST
    Observable<HiResponse<VersionCheckResult>> versionCheck(@Body VersionCheckAction action);
}

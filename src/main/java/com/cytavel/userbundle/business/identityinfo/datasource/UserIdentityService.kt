/*
 * Retrofit call for the masked real-name info: the action object is posted as the body, and the
 * returned Call wraps a UserIdentityInfo reply.
 */
package com.cytavel.userbundle.business.identityinfo.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.business.identityinfo.model.entity.UserIdentityInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The real-name info call. */
interface UserIdentityService {
    @POST
    fun getIdentityInfo(@Body action: GetUserInfoDesensitizationAction): Call<HiResponse<UserIdentityInfo>>
}

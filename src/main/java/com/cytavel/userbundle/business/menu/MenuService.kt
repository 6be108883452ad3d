/*
 * Retrofit call for the mine page: posting a MineInfoAction yields an Observable of the user's
 * MineInfo wrapped in HiResponse.
 */
package com.cytavel.userbundle.business.menu

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The "mine" page calls. */
interface MenuService {
    @POST
    fun getMineInfo(@Body action: MineInfoAction): Observable<HiResponse<MineInfo>>
}

/*
 * Retrofit calls for the slider captcha: one fetches a puzzle for a phone and device, the other
 * sends a code with its own request type. Each answer comes wrapped in HiResponse.
 */
package com.cytavel.swipecaptchaimpl.net.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.swipecaptchaimpl.model.api.SendCodeV3Request
import com.cytavel.swipecaptchaimpl.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.business.login.model.entity.SendCodeV3ResultInfo
import com.cytavel.userbundle.business.login.model.entity.SwipeCaptchaInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The slider captcha calls: fetch a puzzle, validate the slide. */
interface SwipeCaptchaService {
    @POST
    fun getSwipeCaptcha(@Body request: SlideCaptchaRequest): Call<HiResponse<SwipeCaptchaInfo>>

    @POST
    fun sendCodeV3(@Body request: SendCodeV3Request): Call<HiResponse<SendCodeV3ResultInfo>>
}

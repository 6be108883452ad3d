/*
 * Retrofit calls for the phone check's SMS step: requesting an SMS code, requesting an image
 * captcha, and checking the code the user typed. Each call posts its request model as the body,
 * and the code check's answer carries no typed payload.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.captcha.model.api.GetCaptchaRequest
import com.cytavel.userbundle.business.captcha.model.api.GetImageCaptchaRequest
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api.CheckPhoneCodeAction
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface CaptchaService {
    @POST
    fun getCaptcha(@Body request: GetCaptchaRequest): Observable<HiResponse<CaptchaInfo>>

    @POST
    fun getImageCaptcha(@Body request: GetImageCaptchaRequest): Observable<HiResponse<CaptchaInfo>>

    @POST
    fun checkPhoneCode(@Body request: CheckPhoneCodeAction): Observable<HiResponse<Any?>>
}

package com.cytavel.swipecaptchaimpl.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/** Retrofit services of the slider captcha, on the app's gateway. */
object SwipeCaptchaNetClient {
    @JvmStatic
    fun <T> getService(service: Class<T>): T = FetchManager.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(service)
}

/*
 * Builds a Retrofit proxy for any service interface from the shared PET-business Retrofit client.
 */
package io.rong.pet.net.service

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object PetChatNetClient {

    fun <T> service(clazz: Class<T>): T =
        FetchManager.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(clazz)

}

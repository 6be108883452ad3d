/*
 * Builds service proxies from the object FetchManager returns for a business type; the public
 * accessor always uses the PET business type.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object PetProtocolNetClient {

    /**
     * Generic form of the same lookup; reified T lets the class come from the type argument.
     */
    private inline fun <reified T> createRetrofitService(bizType:String):T?{
        val mFetchManager = FetchManager.getInstance().getRetrofit(bizType)
        return mFetchManager.create(T::class.java)
    }

    fun fetchConventionService():PetConventionService?{
        val bizType = BizTypeEnum.PET.bizType
        val mFetchManager = FetchManager.getInstance().getRetrofit(bizType)
        return mFetchManager.create(PetConventionService::class.java)
    }

}

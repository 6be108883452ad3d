/*
 * Reports a general-report response as SUCCESS or FAILED and never forwards response data.
 * sendGeneralReport builds it and runs it through runOnUIThread.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse

internal class GeneralReportCallback(
    private val res: HiResponse<Any>,
    private val callback:(PetServiceResult)->Unit
): () -> Unit{

    override fun invoke() {
        if (res.isSuccess){
            callback.invoke(PetServiceResult.SUCCESS)
        }else{
            callback.invoke(PetServiceResult.FAILED)
        }
    }
}

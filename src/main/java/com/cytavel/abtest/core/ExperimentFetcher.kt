/*
 * A blocking gateway call: invoke builds the platform Retrofit, posts an ExperimentRequest for one
 * id and environment, and returns the body's experiment only when the reply is successful. It runs
 * on the caller's thread, so CytaVelAbTest calls it from its IO executor and catches whatever it
 * throws.
 */
package com.cytavel.abtest.core

import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@ActionValue("platform.abtest.experiment")
class ExperimentRequest(var experimentId: String = "", var env: Map<String, String>? = null) : BaseApiModel()

interface ExperimentService {
    @POST
    fun fetch(@Body request: ExperimentRequest): Call<HiResponse<Experiment?>>
}

/** Asks the platform gateway which version of an experiment this user gets (null: none). */
object ExperimentFetcher : (String, Map<String, String>?) -> Experiment? {
    override fun invoke(experimentId: String, env: Map<String, String>?): Experiment? {
        val reply = FetchManager.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(ExperimentService::class.java).fetch(ExperimentRequest(experimentId, env)).execute().body()
        // The requested id is written into the returned experiment, so it is keyed by the id asked
        // for; a null body, failed reply or null data gives null.
        return if (reply != null && reply.isSuccess) reply.data?.also { it.experimentId = experimentId } else null
    }
}

/*
 * Loads a survey template, submits survey answers and sends a cancel for an ad identifier through
 * the platform Retrofit taken from Config. init must run before client is read, because reading
 * the lateinit client earlier throws. Each call builds the service interface anew and subscribes
 * without keeping the Disposable. Responses become callback calls: code 0 means onSuccess, while a
 * nonzero code or a stream error means onFailure. A null callback is skipped.
 */
package com.rentatix.sinan.nps.engine.network

import android.util.Log
import com.cytavel.networking.http.core.HiResponse
import com.rentatix.sinan.engine.Config
import com.rentatix.sinan.nps.engine.network.model.NPSSaveDataInfo
import com.rentatix.sinan.nps.engine.network.model.NPSTemplateInfo
import com.rentatix.sinan.nps.engine.network.req.NPSCancelRequest
import com.rentatix.sinan.nps.engine.network.req.NPSSaveDataRequest
import com.rentatix.sinan.nps.engine.network.req.NPSTemplateRequest
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Retrofit

class NPSNetClient private constructor(config: Config) {

    companion object {
        /**
         * Volatile makes a client assigned by init on one thread visible to readers on other
         * threads. A later init call replaces the client.
         */
        @Volatile
        @JvmStatic
        lateinit var client: NPSNetClient
            private set

        @JvmStatic
        fun init(config: Config) {
            client = NPSNetClient(config)
        }
    }

    private val retrofit: Retrofit = config.platformRetrofit

    fun loadNPSTemplate(adGuid: String, callback: LoadTemplateCallback?) {
        retrofit.create(NPSService::class.java).loadTemplate(NPSTemplateRequest(adGuid))
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(resp: Any) {
                    // The service result is typed as Any, so this cast depends on loadTemplate
                    // emitting a HiResponse. The generic type is not checked at runtime.
                    handleResponse(resp as HiResponse<NPSTemplateInfo>)
                }

                private fun handleResponse(resp: HiResponse<NPSTemplateInfo>) {
                    Log.d("NPSNetClient", "get response {$resp}")
                    // Only code 0 counts as success. Any other code reports failure, even though
                    // the HTTP call itself completed.
                    if (resp.code != 0) {
                        callback?.onFailure()
                        Log.e("NPSNetClient", "get response fail msg = ${resp.msg} , code = ${resp.code}")
                    } else {
                        callback?.onSuccess(resp.data)
                    }
                }

                // Transport and parsing errors reach the caller as the same onFailure as a nonzero
                // code, so callers cannot tell the two apart.
                override fun onError(e: Throwable) {
                    Log.e("NPSNetClient", "loadNPSTemplate...error ${e.message}")
                    callback?.onFailure()
                }

                override fun onComplete() {
                }
            })
    }

    fun submitSurveyData(npsSaveData: NPSSaveDataInfo, callback: SurveySubmitCallback?) {
        retrofit.create(NPSService::class.java).saveData(NPSSaveDataRequest(npsSaveData))
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(resp: Any) {
                    handleResponse(resp as HiResponse<Any>)
                }

                private fun handleResponse(resp: HiResponse<Any>) {
                    Log.d("NPSNetClient", "get response {$resp}")
                    if (resp.code != 0) {
                        Log.e("NPSNetClient", "get response fail msg = ${resp.msg} , code = ${resp.code}")
                        callback?.onFailure()
                    } else {
                        callback?.onSuccess()
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NPSNetClient", "submitSurveyData...error ${e.message}")
                    callback?.onFailure()
                }

                override fun onComplete() {
                }
            })
    }

    fun cancelRequest(adGuid: String) {
        // Success is ignored and errors are only logged, with no callback to the caller.
        retrofit.create(NPSService::class.java).cancel(NPSCancelRequest(adGuid)).subscribe({ }, { e ->
            Log.e("NPSNetClient", "cancelRequest...error ${e.message}")
        })
    }

    /**
     * onFailure carries no reason; the message and code are only logged.
     */
    interface LoadTemplateCallback {
        fun onSuccess(info: NPSTemplateInfo)
        fun onFailure()
    }

    /**
     * Success carries no data, because the submit response body is not read.
     */
    interface SurveySubmitCallback {
        fun onSuccess()
        fun onFailure()
    }
}

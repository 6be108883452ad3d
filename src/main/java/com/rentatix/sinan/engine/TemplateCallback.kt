/*
 * OkHttp callback that turns a template download into one emission. A transport failure, a non-2xx
 * status, an empty body, or JSON without a templateType string each end as SNException -102
 * through tryOnError. An SNException thrown inside keeps its own code. Otherwise the wrapper is
 * emitted and the stream completes.
 */
package com.rentatix.sinan.engine

import io.reactivex.ObservableEmitter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/** Hands a template file's download to the emitter: the wrapped template, or an SNException -102. */
class TemplateCallback(private val emitter: ObservableEmitter<TemplateModelWrapper>) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        emitter.tryOnError(SNException(-102, e.message))
    }

    override fun onResponse(call: Call, response: Response) {
        val wrapper = try {
            // use closes the response even when a check throws.
            response.use {
                val body = it.body()?.string()
                if (!it.isSuccessful || body.isNullOrEmpty()) throw SNException(-102, "template http ${it.code()}")
                TemplateModelWrapper(JSONObject(body).getString("templateType"), body)
            }
        } catch (e: Exception) {
            emitter.tryOnError(e as? SNException ?: SNException(-102, e.message))
            return
        }
        emitter.onNext(wrapper)
        emitter.onComplete()
    }
}

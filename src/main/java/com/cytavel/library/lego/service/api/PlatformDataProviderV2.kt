package com.cytavel.library.lego.service.api

import android.content.Context
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.IDataProviderExtension
import com.cytavel.library.lego.engine.service.RequestParam
import com.cytavel.library.lego.engine.support.CoroutineSupport
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithoutCallback
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The platform's page data: the modules of a page from the gateway, with the page's request
 * parameters and extras. Answers arrive on the main thread.
 */
class PlatformDataProviderV2(private val context: Context) : IDataProvider, IDataProviderExtension {

    interface LegoService {
        @POST
        fun pageModules(@Body request: LegoPageRequest): Call<HiResponse<ArrayList<ModuleEntity>>>
    }

    /** The page's request parameters; null until a parameter is set. */
    var requestParams: HashMap<String, Any?>? = HashMap()
        private set

    private val extras = HashMap<String, Any?>()
    private var coroutineSupport = CoroutineSupport()

    fun putRequestParam(key: String, value: Any?) {
        (requestParams ?: HashMap<String, Any?>().also { requestParams = it })[key] = value
    }

    fun setParams(params: Map<String, Any>) {
        params.forEach { (k, v) -> putRequestParam(k, v) }
    }

    override fun putExtra(key: String, o: Any?) {
        extras[key] = o
    }

    override fun putExtras(map: Map<String, Any?>?) {
        map?.let { extras.putAll(it) }
    }

    override fun requestData(param: RequestParam, callback: IDataProvider.DataCallback) {
        val request = LegoPageRequest(
            param.getPageKey(),
            param.getModuleKeyList()?.toList(),
            HashMap<String, Any?>(extras).apply { requestParams?.let { putAll(it) } }
        )
        coroutineSupport.launch {
            val response = FetchManager.getInstance().getRetrofit(BizTypeEnum.PET.bizType)
                .create(LegoService::class.java).pageModules(request).awaitHiResponseWithoutCallback()
            val modules = response.data
            if (response.isSuccess && modules != null) {
                modules.forEach { it.moduleData = toPlain(it.moduleData) }
                callback.onSuccess(modules)
            } else {
                callback.onFailed(response.code, response.msg)
            }
        }
    }

    /** Module data as HashMaps and ArrayLists (what the cards and the cache expect). */
    private fun toPlain(value: Any?): Any? = when (value) {
        is Map<*, *> -> HashMap<String, Any?>().apply { value.forEach { (k, v) -> put(k.toString(), toPlain(v)) } }
        is List<*> -> ArrayList(value.map { toPlain(it) })
        else -> value
    }

    /** Stops answering the requests under way; later requests are answered again. */
    override fun release() {
        coroutineSupport.cancel()
        coroutineSupport = CoroutineSupport()
    }
}

/*
 * Wraps an HTTP response as template data under the keys code, msg and data. It then evaluates the
 * configured success expression and, on success, binds the sync template against that data. The
 * card context is attached before the data so scripts can reach the JS engine, and all of this
 * runs during construction. fillData is called afterwards: it writes each resolved sync value into
 * the scope's data when its key falls under the current scope, and into global data otherwise.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.utils.MapUtils
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.template.config.HttpTemplateResult
import com.cytavel.networking.http.core.HiResponse

class HttpDataTemplate(
    cardContext: CardContext?,
    response: HiResponse<HashMap<String, Any?>?>,
    private val http: HttpTemplateResult
) : BaseTemplate() {

    val response: HiResponse<HashMap<String, Any?>?> = response

    init {
        val httpDataMap: MutableMap<String, Any?> = HashMap()
        httpDataMap["code"] = response.code

        // A null message is stored as an empty string.
        httpDataMap["msg"] = if (response.msg == null) "" else response.msg
        httpDataMap["data"] = response.data
        cardContext?.let {
            attachCardContext(it)
        }
        attachData(Data(httpDataMap))
        applyHttpConfig()
    }

    //成功后数据填充  hasSuccessTemplate和syncDataTemplate可能有关联，
    //hasSuccess为true才填充
    private fun applyHttpConfig() {
        val config = http.config
        val map = config?.syncDataTemplate
        val hasSuccessTemplate = config?.hasSuccessTemplate

        // Binding the success expression first caches its result, which isResultSuccess then
        // reads.
        if (hasSuccessTemplate.isNullOrBlank().not()) {
            bindLiteral(hasSuccessTemplate)
        }
        if (isResultSuccess && !map.isNullOrEmpty()) {
            // 请求成功，并且同步字段不为空，直接调用bind方法
            bind(map)
        }
    }

    val isResultSuccess: Boolean
        get() {
            val hasSuccessTemplate = http.config?.hasSuccessTemplate
            return if (!hasSuccessTemplate.isNullOrBlank()) {
                // A missing or non-boolean result counts as failure; without a success expression,
                // the response's own success flag decides.
                getMap(hasSuccessTemplate).asBoolean() ?: false
            } else {
                response.isSuccess()
            }
        }

    // 成功后数据填充
    fun fillData(globalData: Data, scopeData: ScopeData?): Boolean {
        val syncDataTemplate = http.config?.syncDataTemplate
        // Each string leaf is read from the cache filled during init, so values reflect the
        // response at construction time.
        val map = toSafeMap(syncDataTemplate).asMap()
        // Returns false only when the resolved sync map is empty. Otherwise it returns true, even
        // if nothing was written because the target data was not mutable.
        if (map.isNullOrEmpty()) {
            return false
        }
        for ((key, value) in map) {
            if (key !is String) {
                continue
            }
            if (scopeData?.scope.isNullOrBlank().not() && key.startsWith(scopeData?.scope ?: "")) {
                // The key is rewritten relative to the scope before being written into the scope's
                // own data.
                val absKey = Grammar.absPath(key, scopeData?.scope ?: "")
                // 在当前scope中挖数据
                if (scopeData?.data is MutableMap<*, *>) {
                    MapUtils.absPut(
                        scopeData.data as MutableMap<String, Any?>,
                        absKey,
                        value
                    )
                }
            } else {
                if (globalData.data is MutableMap<*, *>) {
                    MapUtils.absPut(
                        globalData.data as MutableMap<String, Any?>,
                        key,
                        value
                    )
                }
            }
        }
        return true
    }

}

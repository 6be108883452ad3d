/*
 * Pairs the request params map with an HttpConfigTemplateResult and exposes null-safe getters over
 * both, so callers get empty strings or false rather than null.
 */
package com.cytavel.magiccube.v2.template.config

class HttpTemplateResult {

    var params: HashMap<String, Any>? = null

    var config: HttpConfigTemplateResult? = null

    /**
     * True only when params holds a non-empty String under "action" and config has a non-empty
     * aModule.
     */
    fun hasActionAndText(): Boolean {
        return this.getAction().isNotEmpty() && this.getAModuleName().isNotEmpty()
    }

    fun getAction(): String {
        // A missing key or a non-String value both yield "".
        val any = params?.get("action")
        return any as? String ?: ""
    }

    fun getAModuleName(): String {
        return config?.aModule ?: ""
    }

    fun getShowLoading(): String? {
        return config?.showLoading
    }

    fun isAutoRefresh(): Boolean {
        return config?.autoRefresh ?: false
    }

    override fun toString(): String {
        return "HttpTemplateResult(params=$params, config=$config)"
    }
}

/*
 * Holds the mutable, nullable settings of an HTTP template: a data map, a module name, an
 * auto-refresh flag, a loading value, success and failure routers and several toast strings.
 * HttpTemplateResult reads it through its config field.
 */
package com.cytavel.magiccube.v2.template.config

class HttpConfigTemplateResult {

    var hasSuccessTemplate: String? = null

    var syncDataTemplate: HashMap<String, Any>? = null

    /**
     * 逻辑模块名
     */
    var aModule: String? = null

    /**
     * 是否需要自动刷新
     */
    var autoRefresh = false

    /**
     * loading相关
     */
    var showLoading: String? = null

    /**
     * toast相关
     */
    var succRouter: String? = null
    var failRouter: String? = null

    var sToast: String? = null
    var fToast: String? = null

    var hToast: String? = null

    var iToast: String? = null

    /**
     * Only seven fields appear here; succRouter, failRouter, hToast and iToast are left out of the
     * text.
     */
    override fun toString(): String {
        return "HttpConfigTemplateResult(" +
                "hasSuccessTemplate=$hasSuccessTemplate, " +
                "syncDataTemplate=$syncDataTemplate, " +
                "aModule=$aModule, " +
                "autoRefresh=$autoRefresh, " +
                "showLoading=$showLoading, " +
                "sToast=$sToast, " +
                "fToast=$fToast)"
    }
}

/*
 * Pairs request params with an HttpConfigModel and checks that an action and a module are both
 * present. It resolves both parts through a Template into an HttpTemplateResult, handing config
 * resolution to HttpConfigModel.fromTemplate.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.v2.template.config.HttpTemplateResult

open class HttpModel {
    var params: HashMap<String, Any>? = null
    var config: HttpConfigModel? = null

    /**
     * Blank strings count as missing, so an action of "" fails the check.
     */
    fun hasValidHttp(): Boolean {
        return !findAction().isNullOrBlank() && !findModule().isNullOrBlank()
    }

    fun findAction(): String? {
        // A non-string action gives null through the safe cast.
        return params?.get("action") as? String
    }

    fun findModule(): String? {
        return config?.aModule
    }

    companion object {
        fun fromTemplate(template: Template, httpModel: HttpModel?): HttpTemplateResult {
            val httpTemplateResult = HttpTemplateResult()
            httpModel ?: return httpTemplateResult
            // If the resolved value is not a HashMap, the safe cast leaves params null.
            httpTemplateResult.params = template.toSafeMap(httpModel.params).value as? HashMap<String, Any>
            httpTemplateResult.config = HttpConfigModel.fromTemplate(template, httpModel.config)
            return httpTemplateResult
        }
    }

    override fun toString(): String {
        return "HttpModel(params=$params, config=$config)"
    }
}

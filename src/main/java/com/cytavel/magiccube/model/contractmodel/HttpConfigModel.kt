/*
 * Holds raw HTTP config values and turns them into an HttpConfigTemplateResult by resolving them
 * through a Template. fromTemplate sends seven of the nine fields through template.getMap before
 * storing them. succJudge and syncDatas are copied as they stand.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.v2.template.config.HttpConfigTemplateResult

open class HttpConfigModel {
    var aModule: String? = null
    var autoRefresh: String? = null
    var showLoading: String? = null
    var syncDatas: HashMap<String, Any>? = null
    var succJudge: String? = null
    var succToast: String? = null
    var succRouter: String? = null
    var failToast: String? = null
    var failRouter: String? = null

    companion object {
        fun fromTemplate(template: Template, httpConfigModel: HttpConfigModel?): HttpConfigTemplateResult {
            val httpConfigTemplateResult = HttpConfigTemplateResult()
            // A null model returns a result holding only its defaults, so callers never get null
            // back.
            httpConfigModel ?: return httpConfigTemplateResult
            // Each value is resolved by the template rather than copied, so the result holds the
            // template's output, not the raw field text.
            httpConfigTemplateResult.aModule = template.getMap(httpConfigModel.aModule).asString()
            // Only overwrite the default when the template yields a boolean
            template.getMap(httpConfigModel.autoRefresh).asBoolean()?.let {
                httpConfigTemplateResult.autoRefresh = it
            }
            httpConfigTemplateResult.showLoading = template.getMap(httpConfigModel.showLoading).asString()
            // succToast and failToast land in the result fields named sToast and fToast.
            httpConfigTemplateResult.sToast = template.getMap(httpConfigModel.succToast).asString()
            httpConfigTemplateResult.fToast = template.getMap(httpConfigModel.failToast).asString()
            httpConfigTemplateResult.succRouter = template.getMap(httpConfigModel.succRouter).asString()
            httpConfigTemplateResult.failRouter = template.getMap(httpConfigModel.failRouter).asString()
            // These two skip resolution: the raw judge string goes into hasSuccessTemplate and the
            // map into syncDataTemplate unchanged.
            httpConfigTemplateResult.hasSuccessTemplate = httpConfigModel.succJudge
            httpConfigTemplateResult.syncDataTemplate = httpConfigModel.syncDatas
            return httpConfigTemplateResult
        }
    }

    /**
     * The text leaves out succRouter and failRouter.
     */
    override fun toString(): String {
        return "HttpConfigModel(" +
                "aModule=$aModule," +
                " autoRefresh=$autoRefresh," +
                " showLoading=$showLoading," +
                " syncDatas=$syncDatas," +
                " succJudge=$succJudge," +
                " succToast=$succToast," +
                " failToast=$failToast" +
                ")"
    }
}

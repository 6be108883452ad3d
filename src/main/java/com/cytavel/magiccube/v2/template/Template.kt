/*
 * Binds the expressions a view model carries, one group of fields at a time, through bindString,
 * bindLiteral, copyResolved and evaluateScript from the base class. refresh clears isDirty and
 * runs bindAll, which subclasses such as ListViewTemplate extend by calling super first. The click
 * helpers take an ActionViewModel argument and are not part of bindAll, so callers run them
 * themselves. putValue writes a value back into scope or template data and then rebinds its key.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.ActionViewModel
import com.cytavel.magiccube.model.contractmodel.BaseViewModel

open class Template(val baseViewModel: BaseViewModel) : BaseTemplate() {
    private var parent: Template? = null

    fun setParent(tpl: Template?) {
        parent = tpl
    }

    /**
     * isDirty is reset before binding, so the flag that ListViewTemplate checks is not left over
     * from an earlier pass.
     */
    fun refresh() {
        isDirty = false
        bindAll()
    }

    /**
     * Each step returns early when its part of the model is absent, so a bare model binds nothing.
     */
    open fun bindAll() {
        bindStyle()
        bindActiveStyle()
        bindFor()
        bindIf()
        bindActionUrl()
        bindExposeReport()
        bindShadow()
    }

    fun hasExposeReport() =
        baseViewModel.action?.expose?.report != null

    fun bindExposeReport() {
        val reportModel = baseViewModel.action?.expose?.report ?: return
        bindString(reportModel.buttonName)
        bindString(reportModel.cid)
        bindString(reportModel.pid)
        bindString(reportModel.mid)
        bindString(reportModel.ctid)
        bindString(reportModel.exposureTimes)
        // busInfo is copied through copyResolved rather than bound as a single string.
        copyResolved(reportModel.busInfo)
    }

    fun bindActionUrl() {
        val clickViewModel = baseViewModel.action?.click ?: return
        val url = clickViewModel.url
        if (url.isNullOrBlank()) {
            return
        }
        bindString(url)
    }

    fun bindClickUrl(actionViewModel: ActionViewModel?) {
        val clickViewModel = actionViewModel?.click ?: return
        val url = clickViewModel.url
        if (url.isNullOrBlank()) {
            return
        }
        bindString(url)
    }

    /**
     * Unlike the expose report, this binds eid and skips mid, ctid and exposureTimes.
     */
    fun bindClickReport(actionViewModel: ActionViewModel?) {
        val clickViewModel = actionViewModel?.click ?: return
        val reportModel = clickViewModel.report ?: return
        bindString(reportModel.buttonName)
        bindString(reportModel.cid)
        bindString(reportModel.pid)
        bindString(reportModel.eid)
        copyResolved(reportModel.busInfo)
    }

    fun bindClickHttp(actionViewModel: ActionViewModel?) {
        val httpModel = actionViewModel?.click?.shttp ?: return
        // When hasValidHttp is false, neither params nor config are bound.
        if (!httpModel.hasValidHttp()) {
            return
        }
        if (!httpModel.params.isNullOrEmpty()) {
            copyResolved(httpModel.params)
        }
        if (httpModel.config != null) {
            val httpConfig = httpModel.config ?: return
            bindString(httpConfig.aModule)
            bindString(httpConfig.autoRefresh)
            bindString(httpConfig.showLoading)
            // succJudge is the only config field passed to bindLiteral instead of bindString.
            bindLiteral(httpConfig.succJudge)
            bindString(httpConfig.succToast)
            bindString(httpConfig.failToast)
            bindString(httpConfig.succRouter)
            bindString(httpConfig.failRouter)
        }
    }

    private fun bindStyle() {
        val style = baseViewModel.style ?: return
        bindString(style.borderWidth)
        bindString(style.background)
        bindString(style.borderColor)
        bindString(style.borderRadius)
        bindString(style.borderStyle)
        bindString(style.opacity)
    }

    private fun bindActiveStyle() {
        val styleActive = baseViewModel.activeStyle ?: return
        bindString(styleActive.background)
        bindString(styleActive.borderColor)
        bindString(styleActive.opacity)
    }

    private fun bindShadow() {
        // Without a shadowColor, the offsets and the blur radius are not bound either.
        val shadowColor = baseViewModel.shadowColor ?: return
        bindString(shadowColor)
        bindString(baseViewModel.shadowOffsetX)
        bindString(baseViewModel.shadowOffsetY)
        bindString(baseViewModel.shadowBlurRadius)
    }

    fun bindFor() {
        if (baseViewModel.hasFor()) {
            bindString(baseViewModel.mFor)
        }
    }

    fun bindIf() {
        if (baseViewModel.hasIf()) {
            evaluateScript(baseViewModel.mIf)
        }
    }

    // Writes the value into the scope data when the key refers to it, otherwise into the template data
    fun putValue(key: String?, value: Any) {
        // With a null or blank key, or no jsEngine, nothing is written and the key is not rebound.
        if (key.isNullOrBlank() || jsEngine == null) {
            return
        }
        // Scope references take priority. When the key is not one and data is null, the value is
        // dropped but the key is still bound.
        if (scopeData != null && scopeData!!.isScopeReference(key)) {
            scopeData?.setValueAtKeyPath(jsEngine!!, key, value)
        } else if (null != data) {
            data?.setValueAtKeyPath(jsEngine!!, key, value)
        }
        bindString(key)
    }
}

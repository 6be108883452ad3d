package com.rentatix.sinan.engine

/** Hears how a template prepared by [SNTemplateManager.prepareTemplate] fares. */
abstract class SNTemplateLifeCycleListener {

    open fun onPrepareFailed(templatePrepareResult: TemplatePrepareResult) {}

    /** The template's data arrived; true when the listener takes it over and no view is built. */
    open fun interceptTemplate(templateModelWrapper: TemplateModelWrapper): Boolean = false

    open fun onTemplateViewCreated(templateView: TemplateView) {}
}

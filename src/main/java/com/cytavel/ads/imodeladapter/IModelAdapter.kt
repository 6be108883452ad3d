package com.cytavel.ads.imodeladapter

import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.dataservice.model.TemplateBean

/** Turns an ad source's raw segment into the data of the creative's template. */
interface IModelAdapter {
    fun getModelBean(templateId: String?, segment: Model?): TemplateBean
}

/*
 * Chooses the Template subclass for a view model by its runtime class, checking the branches in
 * order so the first matching one wins. Layout models are further split by their type string, and
 * any model that matches no branch gets a plain Template. Each created template holds the model it
 * was built from.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.model.contractmodel.SafeBottomModel
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel

object TemplateFactory {
    /**
     * A new template is made on every call, and nothing is cached.
     */
    fun createTemplate(baseViewModel: BaseViewModel): Template {
        return when (baseViewModel) {
            is LayoutViewModel -> {
                // Only "list" and "counting" pick special templates. Any other value, including
                // null, gives a ContainerTemplate.
                when (baseViewModel.type) {
                    "list" -> ListViewTemplate(baseViewModel)
                    "counting" -> CountDownTemplate(baseViewModel)
                    else -> ContainerTemplate(baseViewModel)
                }

            }
            is SpanViewModel -> SpanTemplate(baseViewModel)
            is TextViewModel -> TextTemplate(baseViewModel)
            is ImageViewModel -> ImageTemplate(baseViewModel)
            is LottieViewModel -> LottieTemplate(baseViewModel)
            is ProgressViewModel -> ProgressTemplate(baseViewModel)
            is LineViewModel -> LineTemplate(baseViewModel)
            is SafeBottomModel -> SafeBottomTemplate(baseViewModel)
            is QRCodeModel -> QRCodeTemplate(baseViewModel)
            is DatePickerModel -> DatePickerTemplate(baseViewModel)
            is EditTextModel -> EditTemplate(baseViewModel)
            else -> Template(baseViewModel)
        }
    }
}

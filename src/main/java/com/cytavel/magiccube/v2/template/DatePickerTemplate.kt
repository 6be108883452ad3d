package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.DatePickerModel

/** Binds a date picker's first, last and preselected dates. */
class DatePickerTemplate(private val model: DatePickerModel) : Template(model) {
    override fun bindAll() {
        super.bindAll()
        model.options?.let {
            bindString(it.startDate)
            bindString(it.endDate)
            bindString(it.selectedDate)
        }
    }
}

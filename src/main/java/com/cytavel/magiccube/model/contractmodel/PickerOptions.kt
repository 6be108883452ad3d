package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.property.StringProperty

/** The dates a picker offers, as yyyy-MM-dd (data paths allowed): first, last and preselected. */
class PickerOptions {
    @StringProperty
    var startDate: String? = null

    @StringProperty
    var endDate: String? = null

    @StringProperty
    var selectedDate: String? = null
}

package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.property.StringProperty

/** A text node: its text (a data path or script allowed), colour, size (750-wide units) and weight. */
open class TextViewModel : BaseViewModel() {
    @StringProperty
    var text: String? = null

    @StringProperty
    var color: String? = null

    @StringProperty
    var fontSize: String? = null

    @StringProperty
    var fontWeight: String? = null
}

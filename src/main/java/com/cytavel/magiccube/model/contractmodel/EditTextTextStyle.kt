package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.property.StringProperty

/** The look of an input's text or placeholder: its content, colour, size, weight and font. */
class EditTextTextStyle {
    @StringProperty
    var content: String? = null

    @StringProperty
    var color: String? = null

    @StringProperty
    var fontSize: String? = null

    @StringProperty
    var fontWeight: String? = null

    @StringProperty
    var fontFamily: String? = null

    @StringProperty
    var aFontFamily: String? = null
}

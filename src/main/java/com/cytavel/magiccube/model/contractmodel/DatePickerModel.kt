package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.parser.DatePickerParser

/** A date picker node and the dates it offers. */
@TargetParser(DatePickerParser::class)
class DatePickerModel : BaseViewModel() {
    var options: PickerOptions? = null
}

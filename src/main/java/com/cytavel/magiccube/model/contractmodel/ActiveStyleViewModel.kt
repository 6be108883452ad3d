/*
 * Holds three nullable string style values, each marked as a string property, with the class tied
 * to ActiveStyleParser through its annotation.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.ActiveStyleParser

@TargetParser(ActiveStyleParser::class)
class ActiveStyleViewModel {

    @StringProperty
    var background: String? = null

    @StringProperty
    var borderColor: String? = null

    @StringProperty
    var opacity: String? = null

}

/*
 * Extends BaseViewModel with nullable string settings for an edit text, each marked as a string
 * property, plus two nested EditTextTextStyle values tied to EditTextParser.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.EditTextParser

@TargetParser(EditTextParser::class)
class EditTextModel : BaseViewModel() {

    @StringProperty
    var cursorColor: String? = null

    @StringProperty
    var keyType: String? = null

    @StringProperty
    var returnKeyType: String? = null

    @StringProperty
    var maxLines: String? = null

    @StringProperty
    var maxLength: String? = null

    @StringProperty
    var inputRegex: String? = null

    /**
     * Unlike the string fields, text and place carry no StringProperty mark and hold a nested
     * style object instead.
     */
    var text: EditTextTextStyle? = null

    var place: EditTextTextStyle? = null

    @StringProperty
    var showMenu: String? = null

}

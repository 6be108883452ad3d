/*
 * Extends BaseViewModel with three nullable string image settings, each marked as a string
 * property, with the class tied to ImageParser.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.ImageParser

@TargetParser(ImageParser::class)
class ImageViewModel : BaseViewModel() {

    @StringProperty
    var src: String? = null

    @StringProperty
    var fit: String? = null

    @StringProperty
    var adjust: String? = null
}

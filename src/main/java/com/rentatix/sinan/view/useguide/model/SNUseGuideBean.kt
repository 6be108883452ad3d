package com.rentatix.sinan.view.useguide.model

/** The use-guide template: a title over a list of guide lines. */
class SNUseGuideBean {
    var title: String = ""
    var optionList: List<UseGuideOptionItem>? = null
}

package com.rentatix.sinan.view.outlink.model

/** The out-link template: a title that opens linkUrl. */
class SNOutLinkBean {
    var title: String = ""
    var linkUrl: String = ""
}

package com.cytavel.magiccube.model.contractmodel

/** A click: the url opened, the request sent ([shttp]), the card JS function called ([func], `fn{name(args)}`) and its report. */
class ClickViewModel {
    var url: String? = null
    var func: String? = null
    var shttp: HttpModel? = null
    var report: ReportModel? = null
}

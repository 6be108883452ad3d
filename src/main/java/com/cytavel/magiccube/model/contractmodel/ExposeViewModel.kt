package com.cytavel.magiccube.model.contractmodel

/** An exposure: the report sent when the node is first shown. */
class ExposeViewModel {
    var report: ReportModel? = null
}

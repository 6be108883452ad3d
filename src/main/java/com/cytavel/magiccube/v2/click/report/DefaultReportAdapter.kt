package com.cytavel.magiccube.v2.click.report

import com.cytavel.magiccube.model.contractmodel.ReportModel
import com.cytavel.magiccube.v2.template.Template

/** A click report with its values read through the node's template (data paths resolved). */
open class DefaultReportAdapter(template: Template, report: ReportModel) {
    val buttonName: String = template.getMap(report.buttonName).asString() ?: ""
    val cid: String = template.getMap(report.cid).asString() ?: ""
    val pid: String = template.getMap(report.pid).asString() ?: ""
    val eid: String = template.getMap(report.eid).asString() ?: ""
    val busInfo: Map<*, *> = template.toSafeMap(report.busInfo).mapOrEmpty()
    open val exposureTimes: Int = 0
    open val ctid: String = ""
    open val mid: String = ""

    /** 1: a click, 2: an exposure. */
    open fun getReportType(): Int = 1
}

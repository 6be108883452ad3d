/*
 * Resolves an exposure count, ctid and mid from the template, using the keys the report model
 * holds, once at construction, and reports type 2. A missing count falls back to 1.
 */
package com.cytavel.magiccube.v2.click.report

import com.cytavel.magiccube.model.contractmodel.ReportModel
import com.cytavel.magiccube.v2.template.Template

class ExposeReportAdapter(template: Template, report: ReportModel) : DefaultReportAdapter(template, report) {

    override val exposureTimes: Int
    override val ctid: String
    override val mid: String

    override fun getReportType(): Int = 2

    init {
        exposureTimes = template.getMap(report.exposureTimes).asInt() ?: 1
        ctid = template.getMap(report.ctid).asString() ?: ""
        mid = template.getMap(report.mid).asString() ?: ""
    }
}

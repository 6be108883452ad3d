package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.click.report.DefaultReportAdapter

/** Told when a card reports an exposure or click event. */
interface IOnCubeReportListener {
    fun onReport(report: DefaultReportAdapter)
}

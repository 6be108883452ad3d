package com.cytavel.magiccube.model.contractmodel

/** What a click or an exposure reports: its names and ids (data paths allowed) and business info. */
class ReportModel {
    var buttonName: String? = null
    var cid: String? = null
    var pid: String? = null
    var mid: String? = null
    var ctid: String? = null
    var eid: String? = null
    var exposureTimes: String? = null
    var busInfo: HashMap<String, Any>? = null
}

package com.rentatix.sinan.engine.network.resp

/** Whether a survey may show now (isUpinfo) and which (quesId). */
class CheckFrequencyResult {
    var isUpinfo: Boolean = false
    var quesId: String = ""
}

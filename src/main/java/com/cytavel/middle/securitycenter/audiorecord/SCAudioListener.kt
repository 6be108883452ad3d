package com.cytavel.middle.securitycenter.audiorecord

/** Hears the trip recorder: a recording started or stopped, failed, and its upload's outcome. */
interface SCAudioListener {
    fun onRecordStart(orderId: String) {}

    fun onRecordStop(orderId: String) {}

    fun onRecordError(orderId: String, errorCode: Int, errorMsg: String) {}

    fun onUploadComplete(orderId: String, title: String?, content: String?) {}

    fun onUploadFail(orderId: String, errorCode: Int, errorMsg: String?) {}
}

/*
 * Builds a link that opens a report page carrying three parameters, and launches it with
 * WebStarter. Callers pass either three strings to openReport or a map, usually made by
 * buildParams, to openReportFromMap. Both paths go through getEncodeParams, which encodes the
 * whole query as a single value after the page path.
 */
package com.hello.pet.support.alert.wukong

import android.content.Context
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.publicbundle.logger.Logger
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object PetUserJuBaoMpass {

    /**
     * 举报类型取值
     */
    const val REPORT_CODE_1 = "1"
    const val REPORT_CODE_2 = "2"
    const val REPORT_CODE_3 = "3"
    const val REPORT_CODE_4 = "4"

    /**
     * Map keys used by buildParams, openReportFromMap and the encoded query, so they must stay in
     * step.
     */
    const val KEY_REPORTED_ID = "reportedId"
    const val KEY_REPORT_TYPE = "reportType"
    const val KEY_REPORT_SOURCE_ID = "reportSourceId"

    /**
     * 封装所需参数Map
     */
    fun buildParams(reportedId: String? = "", reportType: String? = "", reportSourceId: String? = "") =
        hashMapOf<String, Any?>(
            KEY_REPORTED_ID to reportedId,
            KEY_REPORT_TYPE to reportType,
            KEY_REPORT_SOURCE_ID to reportSourceId
        )

    fun openReportFromMap(context: Context, it: HashMap<String, Any?>?) {
        // Any exception here, including one from encoding, is only printed, so a failed launch is
        // silent to the caller.
        try {
            if (it != null) {
                // toString on a missing key or a null value gives the text null, so an absent
                // entry is sent as the word null, not as an empty value.
                val reportedId = it[KEY_REPORTED_ID].toString()
                val reportType = it[KEY_REPORT_TYPE].toString()
                val reportSourceId = it[KEY_REPORT_SOURCE_ID].toString()
                Logger.debug("PetUsesrJuBaoMpass ---> openReportMpass ---> it: $it")
                WebStarter.with(context)
                    .url(getEncodeParams(reportedId, reportType, reportSourceId))
                    .start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(UnsupportedEncodingException::class)
    fun openReport(
        context: Context,
        reportedId: String,
        reportType: String,
        reportSourceId: String
    ) {
        // Unlike openReportFromMap, an encoding failure here is thrown to the caller.
        WebStarter.with(context)
            .url(getEncodeParams(reportedId, reportType, reportSourceId))
            .start()
    }

    @Throws(UnsupportedEncodingException::class)
    private fun getEncodeParams(
        reportedId: String,
        reportType: String,
        reportSourceId: String
    ): String {
        // The three pairs are encoded together, so & and = become %26 and %3D; for example,
        // reportType 2 turns into reportType%3D2 inside the page value.
        val address =
            "cynorex://cytavel.com/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&page=pages/feedback/report-suggestion/report-suggestion?" +
                    URLEncoder.encode(
                        "${KEY_REPORTED_ID}=${reportedId}&${KEY_REPORT_TYPE}=${reportType}&${KEY_REPORT_SOURCE_ID}=${reportSourceId}",
                        "UTF-8"
                    )
        Logger.debug("PetUserJuBaoMpass --->getEncodeParams --->address: $address")
        return address
    }
}

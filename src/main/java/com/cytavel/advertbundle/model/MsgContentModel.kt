package com.cytavel.advertbundle.model

import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * A marketing activity pushed over the long connection: type "0" is a red packet for the page
 * [pageId]; [ejectType] 1 shows it at once, 0 when the page reports [userEvent]; [version] above 1
 * is not handled by this app.
 */
data class MsgContentModel(
    var type: String? = null,
    var pageId: String? = null,
    var businessId: String? = null,
    var code: String? = null,
    var version: Int? = null,
    var ejectType: Int? = null,
    var userEvent: String = "",
    var dialogType: AdvertDialogTypeEnum = AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG,
    var extra: Map<String, Any?>? = null
) {
    /** The extra fields as JSON text ("" without any). */
    fun parseExtraJson(): String = extra?.let { JsonUtils.toJson(it) } ?: ""
}

package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

/**
 * A red-packet activity: its code and title; once received, whether it was got, its prizes and
 * the page where they are used.
 */
data class RedPacketInfo(
    var activityCode: String? = null,
    var title: String? = null,
    var received: Boolean = false,
    var prizes: List<RedPacketPrize>? = null,
    var url: String? = null
)

data class RedPacketPrize(
    var name: String? = null,
    var amount: String? = null,
    var url: String? = null
)

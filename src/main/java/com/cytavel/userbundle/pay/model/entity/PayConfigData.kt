package com.cytavel.userbundle.pay.model.entity

/** The pay module's input: the channels' pre-order actions, then the chosen type and price. */
data class PayConfigData(
    var wxAction: String? = null,
    var aliAction: String? = null,
    var payType: Int = 0,
    var price: String? = null
)

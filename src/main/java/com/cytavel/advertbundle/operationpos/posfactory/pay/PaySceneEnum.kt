package com.cytavel.advertbundle.operationpos.posfactory.pay

/** The pay pages that show a marketing banner. */
enum class PaySceneEnum {
    BALANCE_RECHARGE,
    BALANCE_WITHDRAWAL,
    RED_PACKET_WITHDRAWAL,
    SWITCH_TO_BALANCE
}

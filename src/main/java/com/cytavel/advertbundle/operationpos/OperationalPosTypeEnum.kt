package com.cytavel.advertbundle.operationpos

/** The operation positions: each one's name, the module it belongs to and its index there. */
enum class OperationalPosTypeEnum(val title: String, val moduleId: String, val index: Int) {
    MAIN_TOP_BANNER_VIEW("首页顶部banner", "main", 0),
    MAIN_LBS_BIKE("单车LBS运营位", "main_lbs", 1),
    MAIN_LBS_EBIKE("助力车LBS运营位", "main_lbs", 2),
    MAIN_LBS_TAXI("打车LBS运营位", "main_lbs", 3),
    MAIN_LBS_HITCH_DRIVER("顺风车车主LBS运营位", "main_lbs", 4),
    MAIN_LBS_HITCH_PASSENGER("顺风车乘客LBS运营位", "main_lbs", 5),
    MAIN_LBS_CHANGE_BATTERY("换电LBS运营位", "main_lbs", 6),
    MAIN_BOTTOM_BANNER_BIKE("单车首页底部运营位", "main_bottom", 1),
    MAIN_BOTTOM_BANNER_EBIKE("助力车首页底部运营位", "main_bottom", 2),
    MAIN_BOTTOM_BANNER_TRANSIT_CODE("乘车码底部运营位", "main_bottom", 3),
    MAIN_BOTTOM_BANNER_BUS("公交底部运营位", "main_bottom", 4),
    WALLET_BUY_CARD_VIEW("钱包领卡运营位", "wallet", 1),
    WALLET_BOTTOM_BANNER_VIEW("钱包底部运营位", "wallet", 2),
    PAY_BALANCE_RECHARGE_BANNER_VIEW("余额充值运营位", "pay", 1),
    PAY_BALANCE_WITHDRAWAL_BANNER_VIEW("余额提现运营位", "pay", 2),
    PAY_RED_PACKET_WITHDRAWAL_BANNER_VIEW("红包提现运营位", "pay", 3),
    PAY_SWITCH_TO_BALANCE_BANNER_VIEW("切换余额支付运营位", "pay", 4)
}

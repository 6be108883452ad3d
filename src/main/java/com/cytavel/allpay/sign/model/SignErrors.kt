package com.cytavel.allpay.sign.model

/** Sign failures of the channel sign pages. */
enum class HBSignErrorType(val errorCode: Int, val errorMsg: String) {
    UNKNOWN_ERROR(-2001, "签约失败"),
    NOT_SUPPORT(-2002, "暂不支持该签约渠道"),
    NOT_LOGIN(-2003, "请先登录"),
    USER_CANCEL(-2004, "已取消签约"),
    PARMA_ERROR(-2005, "签约参数错误"),
    RES_DATA_EMPTY(-2006, "未查询到签约结果");
}

/** Failures of signing the balance withholding. */
enum class BalanceSignError(val errorCode: Int, val errorMsg: String) {
    HAS_SIGN(-2101, "已签约"),
    NOT_LOGIN(-2102, "请先登录"),
    SIGN_STATUS_ERROR(-2103, "签约状态异常"),
    TIMEOUT_ERROR(-2104, "签约结果查询超时");
}

/** Failures of the Zhima pre-authorised freeze. */
enum class ZMFreezeError(val errorCode: Int, val errorMsg: String) {
    UNKNOWN_ERROR(-2201, "冻结失败"),
    NOT_LOGIN(-2202, "请先登录"),
    USER_CANCEL(-2203, "已取消冻结");
}

/** Failures of Zhima pay-after-use. */
enum class ZMPayAfterUseError(val errorCode: Int, val errorMsg: String) {
    NOT_LOGIN(-2301, "请先登录"),
    ORDER_CREATE_ERROR(-2302, "订单创建失败"),
    ORDER_FAILED_ERROR(-2303, "订单失败"),
    ORDER_CLOSE_ERROR(-2304, "订单已关闭"),
    TIMEOUT_ERROR(-2305, "订单结果查询超时"),
    USER_CANCEL(-2306, "已取消");
}

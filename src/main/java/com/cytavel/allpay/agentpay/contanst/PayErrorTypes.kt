package com.cytavel.allpay.agentpay.contanst

/** Failure codes and texts the pay core reports. */
enum class PayErrorTypes(val errorCode: Int, val errorMsg: String) {
    UNKNOWN_ERROR(-1001, "支付失败"),
    NOT_LOGIN(-1002, "请先登录"),
    USER_CANCEL(-1003, "已取消支付"),
    CONFIRM_PAY_SERVER_ERROR(-1004, "支付确认失败，请稍后重试");
}

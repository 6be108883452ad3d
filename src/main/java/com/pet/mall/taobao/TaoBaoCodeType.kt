package com.pet.mall.taobao

/**
 * TaoBao 错误码类型枚举
 * 用于 TaoBaoCallback 的回调结果
 */
enum class TaoBaoCodeType(val code: Int) {
    /**
     * 请求参数错误
     */
    PARAM_ERROR(1001),
    
    /**
     * 授权失败
     */
    AUTH_ERROR(1002),
    
    /**
     * 跳转失败
     */
    JUMP_ERROR(1003),
    
    /**
     * 后台错误
     */
    BACKEND_ERROR(1004),
    
    /**
     * 退出登录失败
     */
    LOGOUT_ERROR(1005)
}

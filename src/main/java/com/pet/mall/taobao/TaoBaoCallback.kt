package com.pet.mall.taobao

/**
 * TaoBao 操作回调接口
 */
interface TaoBaoCallback {
    /**
     * 操作成功
     */
    fun onSuccess()

    /**
     * 操作失败
     * @param errorCodeType 错误码类型
     * @param msg 错误消息
     * @param serviceCode 服务接口错误码（可选，用于服务接口错误）
     */
    fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int? = null)
}

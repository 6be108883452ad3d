package com.pet.mall.baichuang

/**
 * 阿里百川授权结果
 */
interface BCAuthCallback {
    /**
     * 授权成功
     */
    fun onSuccess(accessToken: String, openId: String, expireTime: String)

    /**
     * 授权失败
     */
    fun onError(msg: String)
}

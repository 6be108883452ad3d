/*
 * Holds shared keys for mall entries (title, url, source) and integer codes naming the platform a
 * mall item comes from, all reached statically through the companion object.
 */
package com.pet.mall.utils

class MallConstants {
    companion object {
        /**
         * 源 (平台类型,1:淘宝,2:京东 3:拼多多 501:轻应用 601:小程序)
         */
        const val MALL_KEY_TITLE = "title"
        const val MALL_KEY_URL = "url"
        const val MALL_KEY_SOURCE = "source"

        const val MALL_ORIGIN_H5 = 501
        const val MALL_ORIGIN_MINI_PROGRAM = 601
        const val MALL_ORIGIN_TAOBAO = 1//淘宝
        const val MALL_ORIGIN_JD = 2//京东
        const val MALL_ORIGIN_DUODUO = 3//拼多多
        const val MALL_ORIGIN_ELEME = 8 // 饿了么
        const val MALL_ORIGIN_MEITUAN = 9 // 美团
    }
}

/*
 * Holds one ad slot's settings parsed by fastjson, with display read from the JSON key "display".
 */
package com.pet.virtual.main.service.model

import com.alibaba.fastjson.annotation.JSONField

class AdvertisementInfoDto {


    @JSONField(name = "display")
    var display: Boolean = false         //是否展示广告

    var space: String = ""          //广告位代码

    var closeDays: Int = -1             //该广告支持关闭则返回关闭天数


}

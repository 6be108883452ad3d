package com.pet.business.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description 喂食器配置信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FeedContentResponse(
    //喂过猫的喂食器描述
    var type: String? = null,
    //今日喂过次数
    var todayFeedQuantity: Number ? = null,
    //基数
    var baseQuantity: Number ? = null,
    //连续喂的天数
    var continueDays:Number ? = null,
    //上次喂小猫过了多少天
    var lastFeedDays: Number ? = null,
    //超过多少比例的用户的喂食器
    var everyDayFeedRatio: Number ? = null,
    //通用文案
    var content: String ? = null,
    //猫舍纬度分享里当天喂猫的次数
    var todayFeedQuantityOfCatHouse: Number ? = null,
    )

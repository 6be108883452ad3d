package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description:分享主播请求
 */
@ActionValue("pet.user.share.sharefood")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockShareFoodDataRequest(
    var catHouseId: String = "",//(String) 猫舍Id,作为分享唯一标识,必填
    var userId: String? = null,
    var source: String? = null,//(String) 视频来源(推荐)
    var recommendTagId: String? = null,//(String) 推荐流标签Id，喂猫功能后为0
    var isCat: Int? = 0,//是否为猫推荐， 0:文章 1:猫 （文章请求expert的时候，如果返回的是猫，会覆盖该请求参数）
    var isSubscribe: Int? = 0,//是否订阅 0:未订阅 1:已订阅
    var recTraceId: String? = null,//(String) 推荐服务追踪Id
    var extraInfo: String? = null,//(String) 扩展字段
    var level: String? = null//        （String）传参考服务端的接口更新
) : PetLiveFeedApiModel()

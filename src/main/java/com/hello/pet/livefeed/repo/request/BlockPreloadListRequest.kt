package com.hello.pet.livefeed.repo.request

import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description:板块详情预加载数据获取的请求
 */
@ActionValue("pet.user.app.getLiveRoomPreloadList")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockPreloadListRequest() : PetLiveFeedApiModel() {
    var catHouseId: String = ""//(String) 猫舍Id
    var size = 5//每页个数 页长
    /**
     * Stays null unless set, which is distinct from the listed 0 value.
     */
    var curPage: Int? = null//直播间切换类型, 0:未知 1:进板块后的的第1页 2:一页播完后的刷新 3:上滑切换
    var businessId: String = ""//(String) 业务Id
    var advertType: String = ""//(String) 广告类型
    /**
     * Location fields are read from PetLocationCache once, when the request is constructed, so
     * build a fresh request to pick up a newer location.
     */
    var adCode: String = PetLocationCache.getAdCode()//(String)
    var cityCode: String = PetLocationCache.getCityCode()//(String)
    var ip: String = PetLocationCache.getIp()//(String) IP地址
    var latitude: String? = PetLocationCache.getLatitude()//(String) 纬度
    var longitude: String? = PetLocationCache.getLongitude()//(String) 经度
    var recommendTagId: String? = null//(String) 推荐流Id，从主板块出去的情况下，上个板块的recommendTagId
    var blockType: Int = 0 // 推荐流类型：0:为我推荐 1:猫
    /**
     * Starts false, so the caller must set it to true on first entry.
     */
    var landingFlag = false//第一次进来为true
    var source: String? = null
    var recTraceId: String? = null
    var deviceId: String? = null
    var userId: String? = null
    var authorizedState: String? = null
    var angleOfView: String? = null
}

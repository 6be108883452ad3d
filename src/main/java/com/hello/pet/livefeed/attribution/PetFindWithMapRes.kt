/*
 * Holds the landing card returned by the map lookup: display and block types, texts, location, cat
 * house details, cat feed list and ad data keyed by name.
 */
package com.hello.pet.livefeed.attribution

import java.util.HashMap
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown keys here, so extra server fields do not fail parsing; cardType and
 * blockType default to 0 while every other field defaults to null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetFindWithMapRes(
        var businessId: String? = null,
        //展示类型
        var cardType: Int? = 0,
        var blockType: Int? = 0,
        var crowFundOrderId: String? = null,
        var aoi: String? = null,
        var distance: String? = null,
        //按钮文案
        var buttonText: String? = null,
        //卡片标题
        var title: String? = null,
        //描述文案
        var descText: String? = null,
        var latitude: String? = null,
        var longitude: String? = null,
        var catArchiveId: String? = null,
        //描述文案下面的小字
        var subDescText: String? = null,
        //猫屋名称
        var catHouseName: String? = null,
        //归属地
        var region: String? = null,
        //是否展示猫咪
        var catFlag: String? = null,
        //猫咪信息
        var houseFeedList: MutableList<HouseFeed>? = null,
        //当前用户视角
        var angleOfView: String? = null,
        //广告数据
        var businessInfo: HashMap<String, Any?>? = null
)

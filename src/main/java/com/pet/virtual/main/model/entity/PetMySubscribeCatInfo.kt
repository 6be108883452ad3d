package com.pet.virtual.main.model.entity

import java.util.ArrayList

/**
 * 订阅列表接口返回实体类
 * 内包含关注猫咪的列表
 */
class PetMySubscribeCatInfo {
    /**
     * 同城猫咪Url
     */
    var sameCityCatUrl: String? = null
    
    /**
     * 全部猫咪Url
     */
    var allCatUrl: String? = null
    
    /**
     * 关注猫咪信息
     */
    var followCatList: ArrayList<PetSubscribeCatItem>? = null
    
    /**
     * 订阅指引
     */
    var guideTitle: String? = null
}

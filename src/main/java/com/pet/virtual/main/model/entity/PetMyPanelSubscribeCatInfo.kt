package com.pet.virtual.main.model.entity

import java.util.ArrayList

/**
 * 面板订阅列表接口返回实体类
 * 内包含关注猫咪的列表
 */
class PetMyPanelSubscribeCatInfo {
    /**
     * 关注猫咪信息
     */
    var panelFollowCatList: ArrayList<PetPanelSubscribeCatItem>? = null
}

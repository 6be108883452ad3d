/*
 * Models one followed cat in the panel list: its identity and images, intimacy level and progress,
 * scores before and after a change, a dialogue bubble, a detail URL, layout info and an optional
 * cat-house bar.
 */
package com.pet.virtual.main.model.entity

import com.pet.virtual.main.catgarden.model.ItemLayoutInfo

/**
 * 面板订阅列表内：猫咪的列表项
 */
class PetPanelSubscribeCatItem {
    
    /**
     * 关注猫咪资源Id
     */
    var catArchiveId: String? = null
    
    /**
     * 关注猫咪的名字
     */
    var catName: String? = null
    
    /**
     * 猫咪形象
     */
    var catFigure: String? = null
    
    /**
     * 猫猫图片
     */
    var catImage: String? = null
    
    /**
     * 亲密度
     */
    var intimacyLevel: String = ""
    
    /**
     * 亲密度等级对应的名字
     */
    var intimateLevelName: String = ""
    
    /**
     * 亲密度等级
     */
    var intimateLevelNum: Int = 0
    var levelProgressBar: Int = 0 // 亲密度进度条
    var beforeScore: Int = 0 // 变更前的亲密度
    var afterScore: Int = 0 // 变更后的亲密度
    
    /**
     * Stored on its own; this class does not compute it from beforeScore and afterScore.
     */
    var changeScore: Int = 0 // 增加/减少的亲密度
    
    // 对话框：关于小猫的对话
    var catBubble: PetCatBubble? = null
    
    // 猫咪的行为描述
    var desc: String = ""
    
    // 猫咪详情Url
    var catDetailUrl: String? = null
    
    // 当前关注小猫需要的布局Info信息
    var layoutInfo: ItemLayoutInfo? = null
    
    // 猫屋展示信息 -> 实体类表示
    var catHouseActionBar: PetPanelCatHouseBarItem? = null
}

package com.pet.virtual.main.model.entity

import java.util.ArrayList

/**
 * 获得勋章 | 已获得勋章
 */
class PetMedalListEntity {
    /**
     * 标题
     */
    var title: String? = null

    /**
     * 图标
     */
    var icon: String? = null

    /**
     * 描述
     */
    var obtainedContent: String? = null

    /**
     * 数量
     */
    var obtainedNum: Int? = null

    /**
     * 已获得勋章列表
     */
    var medalList: ArrayList<Medal>? = null
}

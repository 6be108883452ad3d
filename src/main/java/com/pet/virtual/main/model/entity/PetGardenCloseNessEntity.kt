package com.pet.virtual.main.model.entity

import java.util.ArrayList

/**
 * 小猫花园-我的 亲密度信息列表
 */
class PetGardenCloseNessEntity {

    /**
     * 猫咪id
     */
    var catArchiveId: Long = 0

    /**
     * 猫咪名称
     */
    var catName: String = ""

    /**
     * 我的猫咪 亲密度文案
     */
    var intimacySlogan: String = ""

    /**
     * 我的猫咪 亲密度任务
     */
    var intimacyTaskList: ArrayList<IntimacyTask>? = null

    /**
     * 当前猫咪勋章信息
     */
    var catMedal: PetCatMedal? = null

    /**
     * 猫咪详细信息
     */
    var catDetailMaps: ArrayList<CatDetail>? = null
}

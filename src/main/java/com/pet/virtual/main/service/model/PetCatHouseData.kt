package com.pet.virtual.main.service.model

/**
 * Counts default to 0; virtualCatState 0 is outside the listed states 1 to 6.
 */
open class PetCatHouseData {
    //猫咪房收益天数
    var feedDays: Int = 0

    //猫咪房具体内容
    var promptList: ArrayList<CatNotifyMessage>? = null

    //虚拟猫猫的数量
    var virtualCatCount = 0

    // 状态：
    //1.正常 2.有饭吃3.待解锁 4.微薄收益 5. 有收益 6 无收益，
    var virtualCatState = 0

    //虚拟猫猫的图片
    var virtualCatImage = ""

    //当天的投喂数量
    var feedCount = 0

    //猫猫投喂的打消
    var feedPromptMsg = ""

    //支持猫咪房的猫猫数量
    var supportCatCount = 0

    //支持猫猫文案的提示
    var supportCatPromptMsg = ""
}

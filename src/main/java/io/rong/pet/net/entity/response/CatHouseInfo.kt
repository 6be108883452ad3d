/*
 * Holds cat house details, bind status and image, each null until set.
 */
package io.rong.pet.net.entity.response

data class CatHouseInfo(
    var catHouseId: String? = null,// 猫舍Id
    var catHouseName: String? = null,//猫舍名称
    var bindStatus: String? = null, // 绑定状态
    var catHouseImage: String? = null
)

/*
 * Holds a cat house's id and name, both empty by default.
 */
package io.rong.pet.net.entity.response

data class CatHouse(
    var catHouseId: String = "",// 猫舍Id
    var catHouseName: String = "" // 猫舍名称
)

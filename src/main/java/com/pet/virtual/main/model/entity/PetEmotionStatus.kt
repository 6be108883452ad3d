/*
 * Pairs a cat status code, which defaults to -1, with its resource URL.
 */
package com.pet.virtual.main.model.entity

/**
 * 小猫情绪状态：包含小猫动作资源的Url
 */
class PetEmotionStatus {
    var catStatus: Int = -1 // 当前小猫状态
    var catStatusUrl: String = "" // 资源Url
}

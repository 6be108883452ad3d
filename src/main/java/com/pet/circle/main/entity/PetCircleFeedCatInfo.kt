/*
 * Holds a cat's feeding figures as nullable integers; Jackson skips any JSON keys this class
 * lacks.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description 猫猫饮食习惯
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleFeedCatInfo {
    var feedQuantity: Int? = null

    /**
     * 连续投喂周数
     */
    var continuousFeedWeeks: Int? = null/**
     * 喂猫详情---今日总进食量
     */
    var feedCatCountToday: Int? = null
}

/*
 * Mutable holder for one subscribed cat: identity and images, a list of cat-house detail entries,
 * status and emotion codes with positive, neutral and negative status lists, two bubbles, score
 * and intimacy-level values, and online state. Every field has a default, so an instance can start
 * empty and be filled one field at a time.
 */
package com.pet.virtual.main.model.entity

import java.util.ArrayList

class PetSubscribeCatItem {


    var id: String? = null
    var catName: String? = null
    var catImage: String? = null
    var catHouseDetail: ArrayList<PetSubscribeCatHouseDetail>? = null

    var catDetailUrl: String? = null
    var breeds: String? = null

    /**
     * Both Int codes default to 0, which equals CAT_EMO_STATUS_POSITIVE and
     * CAT_GARDEN_STATUS_SLEEP, so an unset value reads the same as those codes.
     */
    var catStatus: Int = 0
    var catEmotionStatus: Int = 0
    var catStatusUrl: String? = null
    var positiveCatStatusList: List<PetEmotionStatus>? = null
    var neutralCatStatusList: List<PetEmotionStatus>? = null
    var negativelCatStatusList: List<PetEmotionStatus>? = null
    var catBubble: PetCatBubble? = null

    var catBubbleNotifyBody: PetCatBubble? = null
    var beforeScore = 0

    var afterScore = 0

    var changeScore = 0

    var intimacyLevel: String = ""

    var intimateLevelNum = 0

    var intimateLevelName: String = ""
    //猫的联网状态
    var onlineStatus: Int = 0

    var newCatStatus: Int = 0

    var levelProgressBar: Int = 0

    var catPlayDetailUrl: String? = null

    companion object {
   /**
    * The emotion codes 0–2 and the garden codes 0–3 reuse the same integers, so an Int alone does
    * not say which set it comes from.
    */
   const val    CAT_EMO_STATUS_POSITIVE = 0
   const val    CAT_EMO_STATUS_NETURAL = 1
   const val    CAT_EMO_STATUS_NEGATIVE = 2
   const val    CAT_GARDEN_STATUS_SLEEP = 0
   const val    CAT_GARDEN_STATUS_SWAPTAIL = 1
        const val    CAT_GARDEN_STATUS_MILK = 2
   const val    CAT_GARDEN_STATUS_UNHAPPY = 3
    }
}

/*
 * Holds one user row for the follow and fan lists: profile counts, the relation status, and a
 * client-side item type for normal, recommendation or empty rows. composeContentStr uses the two
 * private converters to turn nonzero fans, likes and feed counts into one summary joined by
 * full-width bars. toWukongMap puts that summary into a string-keyed map with the avatar,
 * nickname, status and dynamicMsg.
 */
package com.pet.virtual.main.service.model

import java.math.RoundingMode
import java.text.DecimalFormat

class PetFocusFansItem {

    //个人信息
    var id: String = ""
    var userId: String = ""
    var nickname: String = ""
    var avatar: String = ""
    var likes: Int = 0
    var fans: Int = 0
    var feedNum: Int = 0
    var descriptionInfo: String = ""
    var official: Boolean = false//是否是官方账号

    //与自己的关系
    var followUserId: String? = null//自己的id，推荐关注时为null
    var fansUserId: String? = null//被关注人id，推荐列表为null
    var status: Int = TYPE_UN_FOCUS  // 10:未关注 20:已关注我 30:我已关注 40:互相关注

    //动态相关
    var dynamicInfo: String = ""//最新动态
    var dynamicMsg: String = ""//最后更新时间

    //前端自定义
    var itemType: Int = ITEM_TYPE_NORMAL
    var recommendList: ArrayList<PetFocusFansItem>? = null


    companion object {

        const val ITEM_TYPE_NORMAL = 0
        const val ITEM_TYPE_RECOMMEND = 1
        const val ITEM_TYPE_EMPTY = 2

        const val TYPE_UN_FOCUS = 10
        const val TYPE_HAS_FOCUS = 20
        const val TYPE_BE_FOCUS = 30
        const val TYPE_BOTH_FOCUS = 40
    }


    /**
     * Counts of zero or below are skipped, so a user with only 5 likes gets "5赞" and a user with
     * no counts gets an empty string.
     */
    fun composeContentStr(): String {
        val composeObj = ArrayList<String>()

        if ((this.fans > 0)) {
            composeObj.add("${likeCountConvert(this.fans)}粉丝")
        }
        if ((this.likes > 0)) {
            composeObj.add("${likeCountConvert(this.likes)}赞")
        }
        if ((this.feedNum > 0)) {
            composeObj.add("${feedCountConvert(this.feedNum)}投喂")
        }

        var resultStr = ""

        composeObj.forEachIndexed { index, description ->
            if (index > 0)
                resultStr += "｜"

            resultStr += description
        }

        return resultStr
    }

    /**
     * Counts below 10000 print as they are; larger ones are divided by 10000 and cut, not rounded,
     * to one decimal, so 12345 becomes 1.2w.
     */
    private fun likeCountConvert(count: Int?): String {
        val df = DecimalFormat("0.#")
        df.roundingMode = RoundingMode.DOWN

        if (count == null)
            return "0"

        return if (count < 10000) {
            "$count"
        } else {
            "${df.format(count.toDouble() / 10000)}w"
        }
    }

    /**
     * Below 10000 the count gets 克 appended; from 10000 up it is divided by 1000 and cut to one
     * decimal, so 12345 gives 12.3千克.
     */
    private fun feedCountConvert(count: Int?): String {
        val df = DecimalFormat("0.#")
        df.roundingMode = RoundingMode.DOWN

        if (count == null)
            return "0"

        return if (count < 10000) {
            "${count}克"
        } else {
            "${df.format(count.toDouble() / 1000)}千克"
        }
    }

    fun toWukongMap(): HashMap<String, Any> {
        val itemMap = hashMapOf<String, Any>()

        itemMap["icon"] = this.avatar
        itemMap["nickname"] = this.nickname
        itemMap["fanInfo"] = this.composeContentStr()
        itemMap["status"] = status.toString()
        itemMap["update"] = this.dynamicMsg
        return itemMap
    }
}

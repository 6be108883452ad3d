/*
 * Models one user row in a follow, fans or recommendation list. It holds counters, profile text
 * and a follow status coded as 10, 20, 30 or 40. composeContentStr turns the fans, likes and feed
 * counters into one short display line. toWukongMap puts that line and the profile fields into a
 * string-keyed map.
 */
package com.pet.circle.main.entity

import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap

class CommentFocusFansItem {
    var fans = 0
    var likes = 0
    var feedNum = 0
    var dynamicMsg: String = ""
    var id: String = ""
    var avatar: String = ""
    var nickname: String = ""
    var descriptionInfo: String = ""
    /**
     * Starts as not followed (10). The other codes are 20 when followed, 30 when followed by the
     * other user, and 40 when both follow each other.
     */
    var status: Long = TYPE_UN_FOCUS
    var dynamicInfo: String = ""
    var followUserId: String? = null
    var fansUserId: String? = null
    var userId: String = ""
    var official = false
    /**
     * Starts as ITEM_TYPE_NORMAL; 1 and 2 mark recommendation and empty rows.
     */
    var itemType = ITEM_TYPE_NORMAL
    /**
     * Holds nested items for a recommendation row; null when there are none.
     */
    var recommendList: ArrayList<CommentFocusFansItem>? = null

    companion object {
         const val TYPE_UN_FOCUS: Long = 10  // 未关注
         const val TYPE_HAS_FOCUS: Long = 20 // 已经关注
         const val TYPE_BE_FOCUS: Long = 30 // 被对方关注
         const val TYPE_BOTH_FOCUS: Long = 40 // 互相关注

         const val ITEM_TYPE_NORMAL = 0
         const val ITEM_TYPE_RECOMMEND = 1
         const val ITEM_TYPE_EMPTY = 2
    }

    /**
     * Joins only the positive counters, in fans, likes, feed order, with a full-width bar between
     * them. For example, fans=12345, likes=0 and feedNum=2500 give "1.2w粉丝｜2500克投喂", and all zeros
     * give an empty string.
     */
    fun composeContentStr() : String {
        val contents = arrayListOf<String>()
        if (fans > 0) {
            contents.add(likeCountConvert(fans) + "粉丝")
        }
        if (likes > 0) {
            contents.add(likeCountConvert(likes) + "赞")
        }
        if (feedNum > 0) {
            contents.add(feedCountConvert(feedNum) + "投喂")
        }

        val builder = StringBuilder()
        contents.forEachIndexed { index, content ->
            if (index > 0) {
                builder.append("｜")
            }
            builder.append(content)
        }

        return builder.toString()
    }

     /**
      * Counts below 10000 print as is. Larger counts are divided by 10000 and keep one decimal
      * rounded down, so 19999 gives "1.9w".
      */
     private fun likeCountConvert(count: Int?): String {
        val format = DecimalFormat("0.#")
        format.roundingMode = RoundingMode.DOWN
        if (count == null) return "0"
        return if (count < 10000) {
            "$count"
        } else format.format(count * 1.0 / 10000) + "w"
    }

     /**
      * Counts below 10000 get 克. Larger counts are divided by 1000, rounded down to one decimal
      * and suffixed 千克, so 12345 gives "12.3千克".
      */
     private fun feedCountConvert(count: Int?): String {
        val format = DecimalFormat("0.#")
        format.roundingMode = RoundingMode.DOWN
        if (count == null) return "0"
        return if (count < 10000) {
            "$count" + "克"
        } else format.format(count * 1.0 / 1000) + "千克"
    }

    /**
     * Status is stored as its decimal string, for example "20". fanInfo reuses composeContentStr.
     */
    fun toWukongMap() : HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        map["icon"] = avatar
        map["nickname"] = nickname
        map["fanInfo"] = composeContentStr()
        map["status"] = status.toString()
        map["update"] = dynamicMsg
        return map
    }
}

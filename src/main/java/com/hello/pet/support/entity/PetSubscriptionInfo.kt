/*
 * Serializable subscription notice data; Jackson skips unknown JSON properties when reading it,
 * and the companion holds two type constants.
 */
package com.hello.pet.support.entity

import java.io.Serializable
import java.util.HashMap
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetSubscriptionInfo : Serializable {

    var level: Int? = null
    /**
     * 悬浮窗类型
     */
    var floatingViewType: Int? = null
    /**
     * title
     */
    var title: String? = null
    /**
     * 子title
     */
    var subTitle: String? = null
    /**
     * 标签
     */
    var tag: String? = null
    var icon: String? = null
    /**
     * 按钮名称
     */
    var buttonName: String? = null

    /**
     * Starts as false rather than null, unlike the other fields.
     */
    var hasShowNotice: Boolean? = false
    var actionUrl: String? = null
    /**
     * Free-form extra values, each of which may be null.
     */
    var extraData: HashMap<String, Any?>? = null

    companion object {
        const val SUB_CAT_HOUSE_TYPE = 1
        const val STOCK_FOOD_TYPE = 2
    }
}

/*
 * Shows the recharge alert from the preload URL for key; the companion converts a raw feed data
 * map into the recharge page's input, with leftMoney, an invited-user item and up to seven price
 * and amount pairs, pair 1 preselected when present.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.alert.wukong.model.RechargeProductionItem

/**
 * 充值指引弹窗
 */
class PetFeedRechargeAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    val key: String = "live_feed_pay"
) : AbstractWuKongAlert() {

    init {
        val url = PetAlertPreload.getInstance().getUrl(key)
        initLoader(activity, url, data)
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    // 主动消失
    override fun dismiss() {
        wkInsert?.dismiss()
    }

    /**
     * 转化充值页面入参
     */
    companion object {
        /**
         * A null map yields an empty result. Example: leftMoney "50", configInvitedFeedFirst "10",
         * configPayKey1 "6" with configPayValue1 "60", and configPayKey3 "30" with configPayValue3
         * "300" give catCoin "50", three products and selectedItem for pair 1.
         */
        fun toRechargeData(data: HashMap<String, Any?>?): HashMap<String, Any?> {
            val result = HashMap<String, Any?>()
            data?.run {
                // 猫币
                result["catCoin"] = this["leftMoney"]
                // 产品列表
                val products = ArrayList<Any?>()
                result["productions"] = products
                // 顶部被邀请用户
                products.add(
                    RechargeProductionItem().apply {
                        isShare = 1
                        procutionId = "configPayKey0"
                        // this@run is the input map, since plain this here is the item; a missing
                        // or non-String value becomes "".
                        num = (this@run)["configInvitedFeedFirst"] as? String ?: ""
                    }.toHashMap()
                )
                // 产品列表
                run {
                    for (i in 1 until 8) {
                        val price = this["configPayKey$i"]
                        val num = this["configPayValue$i"]
                        // Pairs with either side missing are skipped, so product ids can have
                        // gaps; present values must be Strings for the casts below.
                        if (price == null || num == null) continue
                        products.add(
                            RechargeProductionItem().apply {
                                procutionId = "config_pay_key$i"
                                this.num = num as String
                                this.price = price as String
                                // 第一项默认选中
                                if (i == 1) {
                                    selected = 1
                                    // Its own toHashMap taken after selected is set; if pair 1 is
                                    // missing, no selectedItem is written.
                                    result["selectedItem"] = toHashMap()
                                }
                            }.toHashMap()
                        )
                    }
                }
            }
            return result
        }
    }

}

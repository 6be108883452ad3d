/*
 * Sends recharge tracking events: one when a recharge starts, and one with its result code,
 * message and an optional failure status.
 */
package com.hello.pet.support.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

object PetRechargeCoreUbt {

    fun rechargeStarClickUbt() {
        HiUBT.getInstance().track(
            BasePointUbtEvent("pet_recharge_start_perform", "miaowa").apply {
                append("opType", "1")
            })
    }

    /**
     * A null rechargeStatus sends empty businessStatus and businessStatusDesc values.
     */
    fun rechargeStatusUbt(code: Int?, msg: String?, rechargeStatus: RechargeStatus? = null) {
        HiUBT.getInstance().track(
            BasePointUbtEvent("pet_recharge_status", "miaowa").apply {
                append("code", code?.toString() ?: "")
                append("msg", msg ?: "")
                append("businessStatus", rechargeStatus?.status ?: "")
                append("businessStatusDesc", rechargeStatus?.desc ?: "")
                append("opType", "1")
            })
    }
    /**
     * Each constant pairs the code sent as businessStatus with the text sent as
     * businessStatusDesc.
     */
    enum class  RechargeStatus(val status:String,val desc:String){
        GET_COIN_FAIL("1","获取爱心币失败"),
        GET_SKU_FAIL("2","获取SKU失败"),
        GET_SUPPORT_CAT_HOUSE_FAIL("3","获取众筹猫屋信息失败"),
        GET_SKU_DATA_NULL("4","获取SKU数据为空"),
    }
}

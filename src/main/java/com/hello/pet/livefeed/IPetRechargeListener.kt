/*
 * Reports a recharge result as an integer status, with money defaulting to null.
 */
package com.hello.pet.livefeed

interface IPetRechargeListener {
    fun rechargeResult(status: Int, money: String? = null)
}

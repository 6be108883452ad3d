/*
 * Reports a failed user-coin-info response to recharge-status tracking with its code, message and
 * GET_COIN_FAIL status, and can be passed straight in as a callback.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.feed.model.UserCoinInfo
import com.hello.pet.support.ubt.PetRechargeCoreUbt
import com.cytavel.networking.http.core.HiResponse

internal object CoinInfoFailReporter :
    (HiResponse<UserCoinInfo>) -> Unit {
    override fun invoke(resp: HiResponse<UserCoinInfo>) {
        PetRechargeCoreUbt.rechargeStatusUbt(
            resp.code,
            resp.msg,
            PetRechargeCoreUbt.RechargeStatus.GET_COIN_FAIL,
        )
    }
}

/*
 * Handles the sign-in response. On success it appends the earned coins to the new-user reward
 * list, then shows the earn-coin alert.
 */
package com.hello.pet.livefeed.fragment

import com.hello.pet.livefeed.feed.model.NewUserRewardResponse
import com.hello.pet.livefeed.repo.request.PetUserSignDataResponse

internal class PetRecommendFragmentSignEarnCoinCallback(
        private val newUserRewardResponse: NewUserRewardResponse?,
        private val fragment: PetRecommendFragment)
    : Function1<PetUserSignDataResponse?, Unit> {

    override fun invoke(response: PetUserSignDataResponse?) {
        if (response != null && response.success == true) {
            // For example, rewards [5, 10] with coinNum 20 become [5, 10, 20]. A zero or missing
            // coinNum leaves the list unchanged.
            var rewardCoinArray: MutableList<Int>? = newUserRewardResponse?.rewardCoinNumList?.toMutableList()
            if ((response.coinNum?.toInt() ?: 0) > 0 && rewardCoinArray != null) {
                rewardCoinArray.add(response.coinNum!!.toInt())
            }
            newUserRewardResponse?.let {
                it.rewardCoinNumList = rewardCoinArray?.toTypedArray()
            }
            fragment.showEarnCoinAlert(newUserRewardResponse)
        }
    }

}

/*
 * Reacts to location updates for the recommend feed. Authorization, result, error and timeout
 * callbacks only defer to the listener interface's defaults. On success, when location is
 * available, it clears the fragment's near-tag refresh flag, selects the near tag in the tag
 * header and asks the fragment to refresh by the tag given at construction.
 */
package com.hello.pet.livefeed.fragment

import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.InfoFlowTag
import com.hello.pet.livefeed.widget.PetFlowTagWidget
import com.hello.pet.location.listener.IPetLocationDefaultListener
import com.hello.pet.location.model.PetAuthorizationStatus
import com.hello.pet.location.model.PetLocationResult
import com.hello.pet.location.utils.PetAuthLocationUtils
import com.cytavel.publicbundle.logger.Logger

class PetRecommendFragmentLocationListener(
    private val fragment: PetRecommendFragment,
    private val tag: InfoFlowTag?
) : IPetLocationDefaultListener {
    override fun onAuthorizationChanged(
        isAuthorization: PetAuthorizationStatus,
        result: PetAuthorizationStatus
    ) {
        super.onAuthorizationChanged(isAuthorization, result)
    }

    override fun dispatchLocationResult(result: PetLocationResult) {
        super.dispatchLocationResult(result)
    }

    override fun onLocationError(result: PetLocationResult) {
        super.onLocationError(result)
    }

    override fun onLocationTimeout(result: PetLocationResult) {
        super.onLocationTimeout(result)
    }

    override fun onLocationSuccess(petLocationResult: PetLocationResult) {
        super.onLocationSuccess(petLocationResult)
        Logger.debugWithTag("细分tag", "定位权限获取成功重新根据tag刷新----" + JSON.toJSONString(petLocationResult))
        if (PetAuthLocationUtils.isLocationAvailable(fragment.context)) {
            // If the fragment has no view, the method returns here before anything changes.
            val rootView = fragment.view ?: return
            fragment.isNeedRefreshTagNear = false
            val nearTag = rootView.findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)
            if (nearTag != null) {
                nearTag.selectNearTag()
            }
            Logger.debugWithTag("细分tag", "定位权限获取成功重新根据tag刷新----" + this.tag?.name)
            // With a null tag the method returns here, after the flag has been cleared and the
            // near tag selected.
            fragment.clickTagRefresh(this.tag ?: return)
        }
    }
}

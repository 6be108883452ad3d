/*
 * Opens the feed page for the current user and, when pay details are given, starts a love-coin
 * payment. The feed service is looked up by string key; if it is absent, nothing happens.
 */
package com.hello.pet.support.utils

import android.app.Activity

import com.hello.pet.support.entity.HybridLoveCoinPayInfo
import com.hello.pet.support.servicemanager.PetFeedMangerService
import com.hello.pet.support.servicemanager.PetServiceManager

object PetLoveCoinPayAlertUtil {

    fun showLoveCoinPayAlert(activity: Activity?, info: HybridLoveCoinPayInfo?) {
        activity ?: return
        val service: PetFeedMangerService? =
            PetServiceManager.get("PET_FEED_MANAGER_SERVICE") as PetFeedMangerService?
        val miaowaId = PetAppUtils.getMiaowaId(activity)
        // The feed page opens even when info is null; only the payment step is skipped.
        service?.openFeedUrl(activity, miaowaId)
        info?.let { service?.startLoveCoinPay(activity, it) }
    }

}

/*
 * Contract for a pet data service that opens feed urls and starts love-coin payments.
 */
package com.hello.pet.support.servicemanager

import android.app.Activity
import android.content.Context
import com.hello.pet.support.entity.HybridLoveCoinPayInfo

interface PetFeedMangerService:IPetDataService {
    fun openFeedUrl(context: Context, url: String)

    fun startLoveCoinPay(activity: Activity, info: HybridLoveCoinPayInfo)
}

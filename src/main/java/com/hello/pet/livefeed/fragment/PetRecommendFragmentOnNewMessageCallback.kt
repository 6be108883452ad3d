/*
 * Handles alert actions for the month card. "closeMonthCard" dismisses the alert, "pay.go" starts
 * a purchase from the fragment's navigation map, and every action reports as handled.
 */
package com.hello.pet.livefeed.fragment

import com.hello.pet.support.alert.IPetAlertCallback
import com.cytavel.publicbundle.logger.Logger

import java.util.HashMap

class PetRecommendFragmentOnNewMessageCallback(private val fragment: PetRecommendFragment)
    : IPetAlertCallback {

    override fun doAction(action: String, data: Map<String, Any?>?): Boolean {

        if ("closeMonthCard" == action) {
            fragment.alertMonthCard?.dismiss()
        }

        if ("pay.go" == action) {
            try {
                fragment.navigationMonthCardMap?.let {
                    // A purchase starts only if "modalDetailData" is a HashMap with a non-null
                    // "sourceType"; a failed cast is caught and logged.
                    it["modalDetailData"].let { modalDetailData ->
                        if (modalDetailData != null && (modalDetailData as HashMap<*, *>)["sourceType"] != null) {
                            fragment.toBuyMonthCard(it["modalDetailData"])
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.error("数据异常了")
            }
        }

        return true
    }

}

/*
 * Reports home sign-in exposure and click events through PetUbt. The given params are first copied
 * into a string map, dropping null values and values whose text is empty. Exposure is reported at
 * most once per presenter instance, while clicks are reported on every call.
 */
package com.hello.pet.livefeed

import android.text.TextUtils
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent

class PetHomePresenter {

    /**
     * Set only after trackExposeHash returns, and never reset, so a new presenter is needed to
     * report exposure again.
     */
    private var reportExpose = false

    fun trackExpose(params: HashMap<String, Any>? = null) {
        if (reportExpose) {
            return
        }

        val traceParamsMap = HashMap<String, String>()
        traceParamsMap.apply {
            params?.iterator()?.forEach {
                val key = it.key
                val value = it.value
                // value?.toString() is null for a null value, and isEmpty treats null as empty.
                // For example, {a=1, b=null, c=""} becomes {a=1}.
                if (!TextUtils.isEmpty(value?.toString())) {
                    traceParamsMap[key] = value.toString()
                }
            }
        }

        PetUbt.trackExposeHash(
            PetExposeEvent(
                "miaowa_homepage",
                "miaowa_app_home_signin_show"
            ), traceParamsMap
        )

        reportExpose = true
    }

    fun trackClick(params: HashMap<String, Any>? = null) {
        val traceParamsMap = HashMap<String, String>()
        traceParamsMap.apply {
            params?.iterator()?.forEach {
                val key = it.key
                val value = it.value
                if (!TextUtils.isEmpty(value?.toString())) {
                    traceParamsMap[key] = value.toString()
                }
            }
        }

        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_app_home_signin_cli",
                "miaowa_homepage"
            ), traceParamsMap
        )
    }
}

/*
 * Reports home-page tag click and exposure events to PetUbt, each tagged with whether location is
 * currently available.
 */
package com.hello.pet.livefeed.fragment.presenter

import android.content.Context

import com.hello.pet.livefeed.repo.response.InfoFlowTag
import com.hello.pet.location.utils.PetAuthLocationUtils
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent

class PetRecommendPresenter {
    fun trackTagClick(context: Context?, tag: InfoFlowTag?) {
        // A null context skips tracking entirely, since the location check needs it.
        context ?: return
        val isLocation = PetAuthLocationUtils.isLocationAvailable(context)
        PetUbt.trackClickHash(
            PetClickEvent("miaowa_homepage_hometag_cli", "miaowa_homepage"),
            HashMap<String, String>().apply {
                // A missing tag or tag id is sent as an empty string rather than left out.
                put("tag_id", tag?.recommendTagId ?: "")
                // Location availability becomes "1" when available and "0" otherwise, the same
                // encoding used by the exposure event.
                put("isLocation", if (isLocation) "1" else "0")
            }
        )
    }

    fun trackExposure(context: Context?) {
        context ?: return
        val isLocation = PetAuthLocationUtils.isLocationAvailable(context)
        PetUbt.trackExposeHash(
            PetExposeEvent("miaowa_homepage", "miaowa_homepage_hometag_show"),
            HashMap<String, String>().apply {
                put("isLocation", if (isLocation) "1" else "0")
            }
        )
    }
}

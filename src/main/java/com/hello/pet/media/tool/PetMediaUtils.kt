package com.hello.pet.media.tool

import com.cytavel.hiubt.event.BasePointUbtEvent
import com.hello.pet.support.ubt.PetUbt

/** Reporting helpers of the media module. */
object PetMediaUtils {
    /**
     * Reports how a recording ended: its id, recorded time in ms, status (1 normal, 2 abnormal)
     * and source (1 feed, 2 chat).
     */
    fun reportRecordResult(recordId: String?, recordTime: Int, status: Int, source: Int) {
        PetUbt.trackEventWithPoint(
            BasePointUbtEvent("pet_media_record_result", PetUbt.HELLO_PET_UBT_CATEGORY),
            hashMapOf(
                "recordId" to (recordId ?: ""),
                "recordTime" to recordTime.toString(),
                "status" to status.toString(),
                "source" to source.toString()
            )
        )
    }
}

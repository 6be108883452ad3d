package com.cytavel.ads.platforms

import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/** The tracking fields of a third-party creative: its id, platform and slot. */
fun HBAdCreativeBean.thirdTrackParam(): HashMap<String, String> = hashMapOf(
    "creative_id" to (id ?: ""),
    "third_partner" to (thirdPartner ?: ""),
    "third_slot_id" to (_outAdPlInfo?.findSlotAdId() ?: "")
)

@JvmName("thirdTrackParamOf")
fun thirdTrackParam(creativeBean: HBAdCreativeBean): HashMap<String, String> = creativeBean.thirdTrackParam()

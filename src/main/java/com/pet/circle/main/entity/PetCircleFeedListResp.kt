package com.pet.circle.main.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description 朋友圈主要数据类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleFeedListResp(
    var page: PetCirclePageEntity? = null,
    var records: ArrayList<PetCircleRecord>? = null
)

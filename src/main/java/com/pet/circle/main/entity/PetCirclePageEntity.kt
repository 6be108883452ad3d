/*
 * Paging metadata read from JSON; numeric fields default to 0 and lastId defaults to null.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCirclePageEntity(
    var curPage:Int ? = 0, // 当前页
    var pageSize:Int ? = 0, // 每页显示条数
    var pages:Int ? = 0, // 总页数
    var total:Int ? = 0, // 总数
    var hasNext:Int ? = 0, // 是否有下页
    var lastId:String ? = null, // 当前评论最后一个id
)

/*
 * Request for one page of a feed's comments, tied to its action name through ActionValue.
 */
package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Every field defaults to null, so any field the caller leaves unset stays null in the request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("pet.user.app.queryFeedCommentPage")
data class PetCircleQueryFeedCommentPageRequest(
    var userId: String? = null, // "用户id", ID值
    var userFeedId: String? = null, // "动态id", ID值
    var curPage:Int ? = null, // "当前页"
    var pageSize:Int ? = null, // "每页行数", 每页的记录数
)

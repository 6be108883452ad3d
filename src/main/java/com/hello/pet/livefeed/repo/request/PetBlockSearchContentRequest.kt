/*
 * Carries a search keyword and the searching user's id for searchContent; both start null and
 * nothing in the class checks them.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 内容搜索请求
 */
@ActionValue("pet.user.app.searchContent")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockSearchContentRequest : PetLiveFeedApiModel() {
    var keyword: String? = null
    var userId: String? = null
}

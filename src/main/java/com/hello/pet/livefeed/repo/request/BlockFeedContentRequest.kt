/*
 * Names the cat house whose feeding content the getFeedContent action asks for; the id is nullable
 * and starts unset.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 投喂弹窗内容请求
 */
@ActionValue("pet.user.app.home.getFeedContent")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockFeedContentRequest : PetLiveFeedApiModel() {
    var catHouseId: String? = null
}

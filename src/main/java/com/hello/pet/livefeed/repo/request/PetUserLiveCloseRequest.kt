/*
 * Identifies the user live to close by one nullable id sent with the closeUserLive action; the
 * class has no other field.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 关闭用户直播请求
 */
@ActionValue("pet.user.app.live.closeUserLive")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetUserLiveCloseRequest : PetLiveFeedApiModel() {
    var id: String? = null
}

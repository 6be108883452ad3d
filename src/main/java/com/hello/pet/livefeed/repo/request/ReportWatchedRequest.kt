/*
 * Reports watched content: who (user and device), what (block type, business id, advert and stream
 * types), and the fields recTraceId, source and templateKey; the numeric codes are nullable Ints
 * with no defaults.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 浏览上报请求
 */
@ActionValue("pet.user.app.reportWatched")
@JsonIgnoreProperties(ignoreUnknown = true)
class ReportWatchedRequest : PetLiveFeedApiModel() {
    var userId: String? = null
    var deviceId: String? = null
    var blockType: Int? = null
    var businessId: String? = null
    var advertType: Int? = null
    var streamType: Int? = null
    var recTraceId: String? = null
    var source: String? = null
    var templateKey: String? = null
}

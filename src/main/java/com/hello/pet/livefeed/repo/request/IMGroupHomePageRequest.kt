package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 组群详情请求参数
 */
@ActionValue("pet.social.app.im.group.homepage")
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupHomePageRequest(
    var groupId: String? = null,
    var userId: String? = null,
    var longitude: String? = null,
    var latitude: String? = null
)

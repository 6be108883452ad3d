/*
 * Request body holding an optional delivery id and user id; unknown JSON fields are ignored when
 * it is read.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.adware.app.report")
@JsonIgnoreProperties(ignoreUnknown = true)
data class ADWareReportReq(
        var deliveryId: String? = null,
        var userId: String? = null)

/*
 * Carries one user id for the image-verification action; Jackson skips JSON properties this class
 * has no field for.
 */
package com.hello.pet.livefeed.model.api

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 图形验证码请求
 */
@ActionValue("pet.user.facade.ifaces.activity.imageVerification")
@JsonIgnoreProperties(ignoreUnknown = true)
class ImageVerificationRequest : PetLiveFeedApiModel() {
    var userId: String? = null
}

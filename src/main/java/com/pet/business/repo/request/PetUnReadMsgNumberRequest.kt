package com.pet.business.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Unread count of the cat circle ("petCircle" tab badge). */
@ActionValue("pet.ugc.app.unReadNum")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetUnReadMsgNumberRequest(var userId: String? = null) : BaseApiModel()

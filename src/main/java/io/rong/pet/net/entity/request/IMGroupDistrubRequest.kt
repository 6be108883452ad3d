package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

// pet.social.app.im.group.disturb
@ActionValue("pet.social.app.im.group.disturb")
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupDistrubRequest(var groupId: String? = null,var userId:String? = null,var  noDisturb:Boolean? = null)

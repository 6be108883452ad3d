package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

// 进群 pet.social.app.im.group.in
@ActionValue("pet.social.app.im.group.in")
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMEnjoyGroupRequest(var groupId: String? = null,var  userId:String? = null)

package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

//pet.social.app.im.group.cathouse.canBindList 可绑定猫窝列表
@ActionValue("pet.social.app.im.group.cathouse.canBindList")
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMCanBindHouseListRequest(var userId:String? = null,var groupId:String? = null
)

package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

//pet.social.app.im.group.cathouse.bind 绑定猫窝
@ActionValue("pet.social.app.im.group.cathouse.bind")
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMDoBindHouseRequest(var userId:String? = null,var groupId:String? = null, var catHouseId:String? = null
)

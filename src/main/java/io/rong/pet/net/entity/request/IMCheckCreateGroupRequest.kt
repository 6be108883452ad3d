package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

// 检测是否能创建群聊 pet.social.app.im.group.create.check
@ActionValue("pet.social.app.im.group.create.check")
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMCheckCreateGroupRequest(var userId:String? = null)

package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 解散群聊 //pet.social.app.im.group.dissolve
 */
@ActionValue("pet.social.app.im.group.dissolve")
@JsonIgnoreProperties(ignoreUnknown = true)
data class GroupDissolveRequest(
    val groupId: String = "", // 群聊ID
    val operatorId: String = "", // 操作人用户ID
    val operatorName: String = "", // 操作人名称
    val operatorType: String = "" // 操作人角色
)

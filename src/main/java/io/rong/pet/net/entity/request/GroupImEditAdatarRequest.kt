package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 编辑头像 pet.social.app.im.group.editAvatar
 */
@ActionValue("pet.social.app.im.group.editAvatar")
@JsonIgnoreProperties(ignoreUnknown = true)
data class GroupImEditAdatarRequest(
    val groupId: String, // 群聊ID
    val avatar: String, // 上传完成之后图片对应的地址
    val operatorId: String, // 操作人用户ID
    val operatorName: String // 操作人名称

)

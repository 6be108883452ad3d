package io.rong.pet.net.entity.response

/**
 * Text fields default to empty strings rather than null; readStatus is nullable and defaults to
 * -1.
 */
data class AnnouncementInfo(
    var content: String = "",//公告内容
    var id: String = "",//公告Id
    var editorId: String = "",//编辑Id
    var editorName: String = "",//编辑人名称
    var editorAvatar: String = "",//发布人头像
    var editorType: String = "",//编辑发布人类型
    var editTime: String = "",//发布时间
    var readStatus: Int? = -1,//阅读状态
)

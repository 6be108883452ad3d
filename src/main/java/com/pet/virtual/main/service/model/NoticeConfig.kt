package com.pet.virtual.main.service.model

/**
 * 通知类配置模型
 */
class NoticeConfig {

    //被关注是否提示
    var addFans: Int? = null

    //关注人的发布动态是否提示
    var addUserFeed: Int? = null

    //关注人新增赞是否提示
    var addPrefer: Int? = null

    //关注人新增评论是否提示
    var addComment: Int? = null

}

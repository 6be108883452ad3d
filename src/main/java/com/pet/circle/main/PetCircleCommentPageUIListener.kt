/*
 * Contract a comment page uses to hand its actions to an implementation; results come back through
 * lambda parameters, not return values.
 */
package com.pet.circle.main

import com.pet.circle.main.entity.PetCircleFeedCommentEntity

interface PetCircleCommentPageUIListener {
    fun commentPrefer(userId: String?, commentId: String?, commandType: Int?,callBack: (result: Boolean) -> Unit)
    /**
     * success takes no arguments, so the caller learns only that the call completed, not which
     * comment or position was affected.
     */
    fun deleteComment(position: Int?, postsId: String?, postsUserId: String?, commentId: String?, commentType: Int, success: () -> Unit)
    //type 1表示一级评论 2表示二级评论
    fun showCommentInput(
        postsId: String?, postsUserId: String?, commentType: Int,
        replyUserId: String? = null, replyCommentId: String? = null, originCommentId: String? = null
        , replyUserName: String? = null,firstInit:Boolean?,topicIdListJson:String?, successCallback: (data: PetCircleFeedCommentEntity) -> Unit
    )
    //加载二级评论
    fun loadMoreComment(originalCommentId:String?,curPage:Int,position: Int)
}

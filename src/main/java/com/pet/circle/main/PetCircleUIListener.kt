package com.pet.circle.main

import com.pet.circle.main.entity.PetCircleFeedListRecord

/**
 * 首页的ui交互动作
 **/
interface PetCircleUIListener {
    /**
     * 弹出输入框
     * @param postsUserId  帖子发布者
     */
    fun showCommentInput(
        position: Int,
        childPosition: Int?,
        postsId: String?,
        postsUserId: String?,
        commentType: Int,
        replyUserId: String? = null,
        replyCommentId: String? = null,
        //主评论 ID
        originCommentId: String? = null,
        replyUserName: String? = null
    )

    /**
     * 删除评论
     * @param postsUserId  帖子发布者
     * @param commentId 评论Id
     */
    fun deleteComment(postsId: String?, postsUserId: String?, commentId: String?, commentType: Int)

    /**
     * 删除帖子
     * @param postsId 帖子Id
     */
    fun deletePosts(postsId: String?, position: Int)

    /**
     * 关注
     * @param followUserId 关注的用户
     */
    fun follow(userId: String, followUserId: String, type: Int, position: Int, callBack:(Int,(()->Unit)?) -> Unit)

    /**
     * @param postsId 帖子 id
     * @param postsUserId 帖子发布者
     */
    fun starPosts(postsId: String?, postsUserId: String?, position: Int, callBack:() -> Unit)

    /**
     * @param postsId 帖子 id
     * @param postsUserId 帖子发布者
     */
    fun unStarPosts(postsId: String?, postsUserId: String?, position: Int, callBack:() -> Unit)

    /**
     *  跳转到更多评论页面
     */
    fun showMoreCommentView(record: PetCircleFeedListRecord, position: Int, fromSource: String, commentFrom:String)

    //预览视频
    fun preViewVideo(
        position: Int,
        videoUrl: String,
        postId: String,
        adSource: String,
        extraInfo: String
    )

    /**
     * Receives the unread message count at click time. PetCircleUIHelper has
     * jumpUnReadMessageMPassPage to open the list and cleanUnReadMsgRedPoint to zero the tab
     * badge.
     */
    fun onUnReadMsgClickListener(unReadMsgNum : Int)
}

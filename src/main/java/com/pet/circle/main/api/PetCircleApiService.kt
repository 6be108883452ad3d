/*
 * Declares the pet circle feed endpoints as a Retrofit interface: each method takes a request
 * object sent as the POST body and returns an unexecuted Call whose payload is wrapped in
 * HiResponse. The caller must execute or enqueue the Call and unwrap the HiResponse. The companion
 * object builds the implementation once through PetCircleNetClient.service, keeps it in
 * serviceInstance, and hands the same object to every later instance() call. Endpoints whose
 * result is ignored declare HiResponse<Any>. The like, fans and follow queries near the end also
 * carry MustLogin.
 */
package com.pet.circle.main.api

import com.cytavel.networking.http.core.HiResponse
import com.pet.circle.main.entity.CommentLikeDetail
import com.pet.circle.main.entity.CommentPreferRequest
import com.pet.circle.main.entity.PetCircleCancelFeedCommentRequest
import com.pet.circle.main.entity.PetCircleCancelFeedPreferRequest
import com.pet.circle.main.entity.PetCircleCreateFeedCommentRequest
import com.pet.circle.main.entity.PetCircleDeleteFeedRequest
import com.pet.circle.main.entity.PetCircleFeedListRequest
import com.pet.circle.main.entity.PetCircleFeedListResp
import com.pet.circle.main.entity.PetCircleFeedPreferRequest
import com.pet.circle.main.entity.PetCircleFeedStarEntity
import com.pet.circle.main.entity.PetCircleFollowFeedListRequest
import com.pet.circle.main.entity.PetCircleFollowRequest
import com.pet.circle.main.entity.PetCircleGetModeRequest
import com.pet.circle.main.entity.PetCircleGetModeResp
import com.pet.circle.main.entity.PetCircleLikePageResponse
import com.pet.circle.main.entity.PetCircleQueryFeedCommentPageRequest
import com.pet.circle.main.entity.PetCircleQueryFeedCommentPageResp
import com.pet.circle.main.entity.PetCircleQueryFeedCommentReplyPageRequest
import com.pet.circle.main.entity.PetCircleQueryFeedCommentReplyPageResp
import com.pet.circle.main.entity.PetCircleRecommendListRequest
import com.pet.circle.main.entity.PetCircleRecommendListResp
import com.pet.circle.main.entity.PetCircleUnReadNumRequest
import com.pet.circle.main.entity.PetCircleUnReadNumResp
import com.pet.circle.main.entity.PetTopicDetailRequest
import com.pet.circle.main.entity.PetTopicDetailResp
import com.pet.circle.main.entity.PetTopicFeedListRequest
import com.pet.circle.main.entity.PreferInfo
import com.pet.circle.main.entity.QueryRelationInfoRequest
import com.pet.circle.main.entity.QueryRelationInfoResp
import com.pet.circle.main.entity.TopicInfoRequest
import com.pet.circle.main.entity.TopicInfoResp
import com.pet.circle.main.request.LikeFansListRequest
import com.pet.circle.main.request.LikeFollowListRequest
import com.pet.circle.main.request.LikeFollowRequest
import com.pet.circle.main.request.LikeRecommendListRequest
import com.pet.circle.main.request.PetCircleLikePageRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface PetCircleApiService {
    companion object {
        /**
         * Null until the first instance() call, then holds the implementation that every later
         * call returns.
         */
        private var serviceInstance: PetCircleApiService? = null

        /**
         * Copies the field into a local so the null check and the return both act on one non-null
         * value; only the first call reaches PetCircleNetClient.
         */
        fun instance(): PetCircleApiService {
            var instance = serviceInstance
            if (instance == null) {
                instance = PetCircleNetClient.service(PetCircleApiService::class.java)
                serviceInstance = instance
            }
            return instance
        }
    }

    // 获取猫社圈最新帖子列表
    @POST
    fun getFeedList(@Body request: PetCircleFeedListRequest): Call<HiResponse<PetCircleFeedListResp>>

    // 获取猫社圈最推荐帖子列表
    @POST
    fun getRecommendList(@Body request: PetCircleRecommendListRequest): Call<HiResponse<PetCircleRecommendListResp>>

    // 关注/取消关注
    @POST
    fun follow(@Body request: PetCircleFollowRequest): Call<HiResponse<Any>>

    // 获取关注的帖子列表
    @POST
    fun getFollowFeedList(@Body request: PetCircleFollowFeedListRequest): Call<HiResponse<PetCircleFeedListResp>>

    // 获取猫房列表
    @POST
    fun getModeList(@Body request: PetCircleGetModeRequest): Call<HiResponse<PetCircleGetModeResp>>

    // 删除帖子
    @POST
    fun deleteFeed(@Body request: PetCircleDeleteFeedRequest): Call<HiResponse<Any>>

    // 创建帖子点赞
    @POST
    fun createFeedPrefer(@Body request: PetCircleFeedPreferRequest): Call<HiResponse<List<PetCircleFeedStarEntity>>>

    // 取消帖子点赞
    @POST
    fun cancelFeedPrefer(@Body request: PetCircleCancelFeedPreferRequest): Call<HiResponse<List<PetCircleFeedStarEntity>>>

    // 创建评论
    @POST
    fun createFeedComment(@Body request: PetCircleCreateFeedCommentRequest): Call<HiResponse<Any>>

    // 删除评论
    @POST
    fun cancelFeedComment(@Body request: PetCircleCancelFeedCommentRequest): Call<HiResponse<Any>>

    // 查询评论列表
    @POST
    fun queryFeedCommentPage(@Body request: PetCircleQueryFeedCommentPageRequest): Call<HiResponse<PetCircleQueryFeedCommentPageResp>>

    // 查询回复列表
    @POST
    fun queryFeedCommentReplyPage(@Body request: PetCircleQueryFeedCommentReplyPageRequest): Call<HiResponse<PetCircleQueryFeedCommentReplyPageResp>>

    // 查询主页关系图
    @POST
    fun queryRelationInfo(@Body request: QueryRelationInfoRequest): Call<HiResponse<QueryRelationInfoResp>>

    /**
     * The default argument lets callers omit the body, in which case a freshly built
     * PetCircleUnReadNumRequest() is sent.
     */
    @POST
    fun getUnReadNumV2(@Body request: PetCircleUnReadNumRequest = PetCircleUnReadNumRequest()): Call<HiResponse<PetCircleUnReadNumResp>>

    /**
     * Shares request and response types with getUnReadNumV2 but has no default, so the caller must
     * always supply the request.
     */
    @POST
    fun getFollowRedNum(@Body request: PetCircleUnReadNumRequest): Call<HiResponse<PetCircleUnReadNumResp>>

    /**
     * Returns topic info in the entity package's TopicInfoResp, a different type from the model
     * package's TopicInfoResp used by PostCardService.
     */
    @POST
    fun queryTopicListInfo(@Body request: TopicInfoRequest): Call<HiResponse<TopicInfoResp>>

    /**
     * The CommentPreferRequest body carries the user, the comment and a commandType; the response
     * payload is read as Any.
     */
    @POST
    fun commentPrefer(@Body request: CommentPreferRequest): Call<HiResponse<Any>>

    @POST
    fun queryTopicDetailInfo(@Body request: PetTopicDetailRequest): Call<HiResponse<PetTopicDetailResp>>

    @POST
    fun getTopicFeedList(@Body request: PetTopicFeedListRequest): Call<HiResponse<PetCircleFeedListResp>>

    /**
     * Takes the same request type as createFeedPrefer but returns a single PreferInfo instead of a
     * list of PetCircleFeedStarEntity.
     */
    @POST
    fun ugcCreateFeedPrefer(@Body request: PetCircleFeedPreferRequest): Call<HiResponse<PreferInfo>>

    /**
     * The cancel counterpart of ugcCreateFeedPrefer: same request type as cancelFeedPrefer, with a
     * PreferInfo result.
     */
    @POST
    fun ugcCancelFeedPrefer(@Body request: PetCircleCancelFeedPreferRequest): Call<HiResponse<PreferInfo>>

    @POST
    @MustLogin
    fun queryPetCircleLikePage(@Body request: PetCircleLikePageRequest): Call<HiResponse<PetCircleLikePageResponse>>

    /**
     * This endpoint and the fans and follow list queries all return CommentLikeDetail: one page of
     * CommentFocusFansItem records with paging info.
     */
    @POST
    @MustLogin
    fun queryRecommendList(@Body request: LikeRecommendListRequest): Call<HiResponse<CommentLikeDetail>>

    /**
     * Uses LikeFollowRequest instead of the PetCircleFollowRequest taken by follow, and also
     * carries MustLogin.
     */
    @POST
    @MustLogin
    fun followUser(@Body request: LikeFollowRequest): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun queryFansList(@Body request: LikeFansListRequest): Call<HiResponse<CommentLikeDetail>>

    @POST
    @MustLogin
    fun queryFollowList(@Body request: LikeFollowListRequest): Call<HiResponse<CommentLikeDetail>>
}

/*
 * Declares the Retrofit calls of the block feed's gateway: likes and their cancelling, comment
 * pages and replies, creating and removing comments, follow, and three payment calls. The
 * companion's service() builds an implementation from the gateway's shared Retrofit for the pet
 * business type. Each method only returns a Call wrapping a HiResponse, so nothing is sent until
 * the caller executes or enqueues it. Each request body is serialised from the given request
 * object.
 */
package com.hello.pet.livefeed.repo.service

import com.hello.pet.livefeed.repo.request.PetBlockFollowRequest
import com.hello.pet.livefeed.repo.response.PetBlockApplyPayRequest
import com.hello.pet.livefeed.repo.response.PetBlockApplyPayResp
import com.hello.pet.livefeed.repo.response.PetBlockCancelFeedCommentRequest
import com.hello.pet.livefeed.repo.response.PetBlockCancelFeedPreferRequest
import com.hello.pet.livefeed.repo.response.PetBlockCreateFeedCommentRequest
import com.hello.pet.livefeed.repo.response.PetBlockCreateOrderRequest
import com.hello.pet.livefeed.repo.response.PetBlockCreateOrderResp
import com.hello.pet.livefeed.repo.response.PetBlockFeedCommentEntity
import com.hello.pet.livefeed.repo.response.PetBlockFeedPreferRequest
import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentPageRequest
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentPageResp
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentReplyPageRequest
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentReplyPageResp
import com.hello.pet.livefeed.repo.response.PetBlockToPayOrderRequest
import com.hello.pet.livefeed.repo.response.PetBlockToPayOrderResp
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Gateway calls of the video/picture blocks: likes, comments, follow, funding orders.
 */
interface PetBlockDynamicApiService {

    companion object {
        /**
         * Each call fetches the pet business type's Retrofit from the FetchManager singleton and
         * creates a proxy of this interface from it, so a caller that makes many requests can keep
         * the returned service.
         */
        fun service(): PetBlockDynamicApiService =
            FetchManager.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(PetBlockDynamicApiService::class.java)
    }

    /**
     * Both like calls answer with a list of star entities rather than a single flag.
     */
    @MustLogin
    @POST
    fun feedPrefer(@Body request: PetBlockFeedPreferRequest): Call<HiResponse<List<PetBlockFeedStarEntity>>>

    @MustLogin
    @POST
    fun cancelFeedPrefer(@Body request: PetBlockCancelFeedPreferRequest): Call<HiResponse<List<PetBlockFeedStarEntity>>>

    /**
     * This query and the reply-page query are the only calls here without MustLogin; every other
     * call carries it.
     */
    @POST
    fun queryFeedCommentPage(@Body request: PetBlockQueryFeedCommentPageRequest): Call<HiResponse<PetBlockQueryFeedCommentPageResp>>

    @POST
    fun queryFeedCommentReplyPage(@Body request: PetBlockQueryFeedCommentReplyPageRequest): Call<HiResponse<PetBlockQueryFeedCommentReplyPageResp>>

    @MustLogin
    @POST
    fun createComment(@Body request: PetBlockCreateFeedCommentRequest): Call<HiResponse<List<PetBlockFeedCommentEntity>>>

    /**
     * Cancelling a comment and following answer with untyped data, so only the response's status
     * is usable without a cast.
     */
    @MustLogin
    @POST
    fun cancelFeedComment(@Body request: PetBlockCancelFeedCommentRequest): Call<HiResponse<Any>>

    @MustLogin
    @POST
    fun follow(@Body request: PetBlockFollowRequest): Call<HiResponse<Any>>

    @MustLogin
    @POST
    fun applyPay(@Body request: PetBlockApplyPayRequest): Call<HiResponse<PetBlockApplyPayResp>>

    @MustLogin
    @POST
    fun createOrder(@Body request: PetBlockCreateOrderRequest): Call<HiResponse<PetBlockCreateOrderResp>>

    @MustLogin
    @POST
    fun toPayOrder(@Body request: PetBlockToPayOrderRequest): Call<HiResponse<PetBlockToPayOrderResp>>
}

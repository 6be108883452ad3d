/*
 * Declares the Retrofit endpoints used when composing a post. They fetch OSS upload configuration
 * and signatures, match and list topics, create topics, load the cat house list, check whether the
 * user may post, and publish the feed. The companion object caches one implementation obtained
 * from MTRetrofit.instance().getService and returns it from instance(). Most payload types are
 * nullable, so callers must handle a HiResponse with no data. createTopicList instead returns a
 * mutable list that may hold null entries.
 */
package com.pet.circle.main.api

import com.cytavel.networking.http.core.HiResponse
import com.pet.circle.main.model.CatHouseSubscribesRequest
import com.pet.circle.main.model.CatHouseSubscribesResp
import com.pet.circle.main.model.CreateTopicRequest
import com.pet.circle.main.model.OssConfigModel
import com.pet.circle.main.model.OssConfigRequest
import com.pet.circle.main.model.OssGetSignatureRequest
import com.pet.circle.main.model.OssGetSignatureResp
import com.pet.circle.main.model.PetCheckUserForbid
import com.pet.circle.main.model.PetCheckUserForbidResponse
import com.pet.circle.main.model.PetOSSSignatureResponse
import com.pet.circle.main.model.PetOssGetSignatureRequest
import com.pet.circle.main.model.PostCardPublishRequest
import com.pet.circle.main.model.PublishResponse
import com.pet.circle.main.model.TopicInfo
import com.pet.circle.main.model.TopicInfoRequest
import com.pet.circle.main.model.TopicInfoResp
import com.pet.circle.main.model.TopicSmartMatchResp
import com.pet.circle.main.model.UploadTopicSmartMatchRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PostCardService {
    companion object {
        /**
         * Stays null until instance() first runs, then keeps the service that all later callers
         * share.
         */
        private var serviceInstance: PostCardService? = null

        /**
         * The first call creates the service through MTRetrofit and stores it. Later calls skip
         * creation and return the stored object.
         */
        fun instance(): PostCardService {
            var instance = serviceInstance
            if (instance == null) {
                instance = MTRetrofit.instance().getService(PostCardService::class.java)
                serviceInstance = instance
            }
            return instance
        }
    }

    /**
     * 获取oss配置信息
     * */
    @POST
    fun getOssConfig(@Body request: OssConfigRequest): Call<HiResponse<OssConfigModel?>>

    /**
     * 上传图片或者视频凭证查询
     */
    @POST
    fun getOssSignature(@Body request: OssGetSignatureRequest): Call<HiResponse<OssGetSignatureResp?>>

    /**
     * 获取猫的oss配置信息
     * */
    @POST
    fun petOssConentSignRequest(@Body request: PetOssGetSignatureRequest): Call<HiResponse<PetOSSSignatureResponse?>>

    /**
     * Sends an UploadTopicSmartMatchRequest and receives a nullable TopicSmartMatchResp.
     */
    @POST
    fun uploadTopicSmartMatch(@Body request: UploadTopicSmartMatchRequest): Call<HiResponse<TopicSmartMatchResp?>>

    /**
     * 创建内容
     */
    @POST
    fun publishFeed(@Body request: PostCardPublishRequest): Call<HiResponse<PublishResponse?>>

    /**
     * 猫房列表
     */
    @POST
    fun loadCatHouseList(@Body request: CatHouseSubscribesRequest): Call<HiResponse<CatHouseSubscribesResp?>>

    /**
     * 校验用户发帖权限
     */
    @POST
    fun checkUserForbidPost(@Body request: PetCheckUserForbid): Call<HiResponse<PetCheckUserForbidResponse?>>

    /**
     * 话题列表查询
     */
    @POST
    fun getTopicList(@Body request: TopicInfoRequest): Call<HiResponse<TopicInfoResp?>>

    /**
     * 创建话题
     */
    @POST
    fun createTopicList(@Body request: CreateTopicRequest): Call<HiResponse<MutableList<TopicInfo?>>>
}

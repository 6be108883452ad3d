package com.cytavel.middle.securitycenter.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.middle.securitycenter.net.request.AddEmergencyContactRequest
import com.cytavel.middle.securitycenter.net.request.AutoShareInfoRequest
import com.cytavel.middle.securitycenter.net.request.EmergencyContactListRequest
import com.cytavel.middle.securitycenter.net.request.GetRecordStatusRequest
import com.cytavel.middle.securitycenter.net.request.RecordAuthRequest
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.request.SaveAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.request.UploadRecordRequest
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.net.result.EmergencyContact
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.net.result.SubmitRecordResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The security centre's calls on the app's gateway; each awaits one reply. */
object SCRepo {

    interface SCApi {
        @POST
        fun submitRecord(@Body request: SubmitRecordRequest): Call<HiResponse<SubmitRecordResult>>

        @POST
        fun recordStatus(@Body request: GetRecordStatusRequest): Call<HiResponse<GetRecordStatusResult>>

        @POST
        fun recordAuthInfo(@Body request: RecordAuthRequest): Call<HiResponse<RecordAuthResult>>

        @POST
        fun autoShareInfo(@Body request: AutoShareInfoRequest): Call<HiResponse<AutoShareInfoResult>>

        @POST
        fun saveAutoShare(@Body request: SaveAutoShareRequest): Call<HiResponse<Any?>>

        @POST
        fun emergencyContacts(@Body request: EmergencyContactListRequest): Call<HiResponse<List<EmergencyContact>>>

        @POST
        fun addEmergencyContact(@Body request: AddEmergencyContactRequest): Call<HiResponse<Any?>>

        @POST
        fun safeGuaranteePage(@Body request: SafeGuaranteeRequest): Call<HiResponse<SafeGuaranteeResult>>

        @POST
        fun uploadRecord(@Body request: UploadRecordRequest): Call<HiResponse<Any?>>
    }

    private fun api(): SCApi = FetchManager.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(SCApi::class.java)

    suspend fun submitRecord(request: SubmitRecordRequest) = api().submitRecord(request).awaitHiResponse()

    suspend fun recordStatus(orderGuid: String?) = api().recordStatus(GetRecordStatusRequest(orderGuid)).awaitHiResponse()

    suspend fun recordAuthInfo(userType: String?) = api().recordAuthInfo(RecordAuthRequest(userType)).awaitHiResponse()

    suspend fun autoShareInfo(journeyType: Int) = api().autoShareInfo(AutoShareInfoRequest(journeyType)).awaitHiResponse()

    suspend fun saveAutoShare(request: SaveAutoShareRequest) = api().saveAutoShare(request).awaitHiResponse()

    suspend fun emergencyContacts() = api().emergencyContacts(EmergencyContactListRequest()).awaitHiResponse()

    suspend fun addEmergencyContact(name: String, phone: String) =
        api().addEmergencyContact(AddEmergencyContactRequest(name, phone)).awaitHiResponse()

    suspend fun safeGuaranteePage(orderGuid: String?) = api().safeGuaranteePage(SafeGuaranteeRequest(orderGuid)).awaitHiResponse()

    suspend fun uploadRecord(request: UploadRecordRequest) = api().uploadRecord(request).awaitHiResponse()
}

/*
 * Declares the Retrofit endpoints for the login flow: sending codes, captchas, authentication,
 * login variants, face verification, account rebuild and mobile rebinding. Every method is a POST
 * whose request model is serialized as the body, and whose result is wrapped in HiResponse. The
 * first group returns RxJava Observables, which send the request only when subscribed. The later
 * group returns Retrofit Calls, which the caller runs with execute or enqueue. A Call can be run
 * only once, so it must be cloned before a retry. Several Call methods repeat an Observable
 * method's body and response types under an Alt name.
 */
package com.cytavel.userbundle.business.login.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.account.userinfo.model.entity.AccountAuthInfo
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidAction
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.CheckIDCardInfoMatchAction
import com.cytavel.userbundle.business.login.model.api.ContinueLoginAction
import com.cytavel.userbundle.business.login.model.api.EntityVerifyLoginRequest
import com.cytavel.userbundle.business.login.model.api.GetUserFaceAuthInfoAction
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.PetQuickLoginRequest
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction
import com.cytavel.userbundle.business.login.model.api.RebuildAccountAction
import com.cytavel.userbundle.business.login.model.api.SendCodeV3Request
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.SendCodeV3ResultInfo
import com.cytavel.userbundle.business.login.model.entity.SwipeCaptchaInfo

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit builds the implementation at runtime, so each method's body type and declared response
 * type are the whole contract with the server.
 */
interface LoginService {

    /**
     * 发送验证码
     */
    @POST
    fun requestCaptcha(@Body request: CaptchaAction): Observable<HiResponse<CaptchaInfo?>>

    /**
     * Sends the same AuthAction body as requestAccountAuth. The response is parsed into AuthInfo
     * here and into AccountAuthInfo there, so the two results cannot be used in place of each
     * other.
     */
    @POST
    fun requestAuth(@Body request: AuthAction): Observable<HiResponse<AuthInfo>>

    @POST
    fun requestAccountAuth(@Body request: AuthAction): Observable<HiResponse<AccountAuthInfo>>

    /**
     * 登录
     */
    @POST
    fun requestLoginAuth(@Body request: LoginAuthAction): Observable<HiResponse<LoginInfo?>>

    /**
     * 语音验证码
     */
    @POST
    fun requestVoiceVerificationCode(@Body request: VoiceVerificationCodeAction): Observable<HiResponse<Any?>>

    /**
     * 图形验证码
     */
    @POST
    fun requestImageCaptcha(@Body request: ImageCaptchaAction): Observable<HiResponse<CaptchaInfo?>>


    /**
     * 登录
     */
    @POST
    fun login(@Body request: LoginAction): Call<HiResponse<LoginInfo?>>

    /**
     * 登录
     */
    @POST
    fun loginAlt(@Body request: LoginAction): Call<HiResponse<LoginInfo?>>

    /**
     * 发送验证码
     */
    @POST
    fun requestCaptchaAlt(@Body request: CaptchaAction): Call<HiResponse<CaptchaInfo?>>

    /**
     * 图形验证码
     */
    @POST
    fun requestImageCaptchaAlt(@Body request: ImageCaptchaAction): Call<HiResponse<CaptchaInfo?>>

    /**
     * 登录
     */
    @POST
    fun requestLoginAuthAlt(@Body request: LoginAuthAction): Call<HiResponse<LoginInfo?>>

    /**
     * 语音验证码
     */
    @POST
    fun requestVoiceVerificationCodeAlt(@Body request: VoiceVerificationCodeAction): Call<HiResponse<Any?>>

    /**
     * Call form of requestAuth, with the same body and the same non-null AuthInfo payload type.
     */
    @POST
    fun requestAuthAlt(@Body request: AuthAction): Call<HiResponse<AuthInfo>>

    /**
     * 发送验证码
     */
    @POST
    fun sendCodeV3(@Body request: SendCodeV3Request): Call<HiResponse<SendCodeV3ResultInfo>>

    /**
     * 人脸识别信息获取
     */
    @POST
    fun getUserFaceAuthInfo(@Body request: GetUserFaceAuthInfoAction): Call<HiResponse<LoginFaceAuthInfo>>

    /**
     * 滑块验证码
     */
    @POST
    fun slideCaptcha(@Body request: SlideCaptchaRequest): Call<HiResponse<SwipeCaptchaInfo?>>
    /**
     * 快捷登录
     */
    @POST
    fun quickLogin(@Body request: QuickLoginRequest): Call<HiResponse<LoginInfo?>>

    /**
     * 继续登录
     */
    @POST
    fun continueLogin(@Body request: ContinueLoginAction): Call<HiResponse<LoginInfo?>>

    /**
     * Like the other login endpoints, the payload is LoginInfo?, so callers must handle a response
     * that has no login data.
     */
    @POST
    fun verifyEntityLogin(@Body request: EntityVerifyLoginRequest): Call<HiResponse<LoginInfo?>>
    /**
     * @see com.cytavel.userbundle.business.login.model.api.PetQuickLoginRequest
     */
    @POST
    fun petQuickLogin(@Body request: PetQuickLoginRequest): Call<HiResponse<LoginInfo?>>

    /**
     * 重建账号
     */
    @POST
    fun rebuildAccount(@Body action: RebuildAccountAction): Call<HiResponse<LoginInfo?>>

    /**
     * 换绑手机号
     */
    @POST
    fun rebindMobile(@Body action: RebindMobileAction): Call<HiResponse<LoginInfo?>>


    /**
     * The payload is a list with one AccountDesensitizationInfo per entry returned by the server.
     */
    @POST
    fun getUserDesensitizationInfo(@Body action: UserDesensitizationAction): Call<HiResponse<List<AccountDesensitizationInfo>>>

    /**
     * The payload is typed Any?, so callers can act only on the HiResponse status and not on typed
     * data.
     */
    @POST
    fun checkIdCardInfoMatch(@Body action: CheckIDCardInfoMatchAction): Call<HiResponse<Any?>>

    /**
     * The payload is declared as java.util.ArrayList rather than List, so callers get a mutable
     * concrete list of ProblemInfo.
     */
    @POST
    fun fetchUserConfigApollo(@Body action: UserConfigApolloAction): Call<HiResponse<ArrayList<ProblemInfo>>>

    /**
     * As with checkIdCardInfoMatch, only the HiResponse outcome carries meaning, because the
     * payload is untyped.
     */
    @POST
    fun validateChangeMobile(@Body action: ChangeMobileValidAction): Call<HiResponse<Any?>>
}

/*
 * Runs identity recovery for a login. parseIntent sets the verification type, phone and login
 * type. Then checkIdentityVerification validates the input and asks the server whether it matches
 * the ID card, which leads to a face check order, the face check itself and a continued login.
 * Each request is launched on the presenter's coroutine and starts the next step only on success,
 * so the order is fixed. The fields set by parseIntent, and userPhone as updated after the ID
 * match, are read by the later steps. Each ID and face check result is logged as a UBT event that
 * depends on the verification type.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification.presenter

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.hello.pet.R
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.CheckIDCardInfoMatchAction
import com.cytavel.userbundle.business.login.model.api.ContinueLoginAction
import com.cytavel.userbundle.business.login.model.api.GetUserFaceAuthInfoAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationAction
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import org.json.JSONObject
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

/**
 * 身份校验
 */
class UserIdentityVerificationPresenterImpl(context: Context, val view: UserIdentityVerificationPresenter.View) : AbstractPresenter(context, view), UserIdentityVerificationPresenter {

    /**
     * 登录类型
     */
    private var loginType = 1

    /**
     * 真实手机号
     */
    private var userPhone = ""

    /**
     * 身份验证类型
     */
    private var identityVerificationType = 1

    /**
     *是否强制退出导致的账号找回页面
     */
    private var isFromTokenInvalid = false

    /**
     * Though lazy, it is first used in init, so it is built during construction. The property must
     * stay declared above init because Kotlin runs initializers in source order.
     */
    private val iLoginCheck by lazy {
        LoginCheckImpl(context, view)
    }

    init {
        // After a successful login check, calls finishAll on LoginStackManager and routes to the
        // home page only when the screen was opened after a forced logout.
        iLoginCheck.setOnLoginSuccessListener {
            LoginStackManager.getInstance().finishAll()

            if (isFromTokenInvalid){
                // 强制下线时的登录
                HelloRouter.createPathRequest(context, "/app/home").start()
            }
        }
    }

    override fun parseIntent(intent: Intent) {
        val bundle = intent.extras
        bundle?.let {
            // A missing key yields 0 here, not the field's initial 1, so that intent shows the
            // phone form. Intents with no extras at all keep every initial value.
            identityVerificationType = it.getInt("key_identity_verification_type",
                    0)
            userPhone = it.getString("key_identity_verification_user_phone", "")
            loginType = it.getInt("key_identity_verification_login_type",
                    1)

            isFromTokenInvalid = it.getBoolean("isFromTokenInValid", false)
        }

        if (identityVerificationType == 1) {
            view.showIdentityByName()
        } else {
            //一键找回页面
            view.showIdentityByPhone()
        }
    }

    override fun getVerificationType(): Int {
        return identityVerificationType
    }

    /**
     * 身份校验
     * identityVerificationType == 1 验证真实姓名+身份证号，identityVerificationType == 2 验证手机号+身份证号
     */
    override fun checkIdentityVerification(str: String, encryptUid: String, idCardNum: String) {

        // Checks stop at the first failure: empty input, then for type 2 a length other than 11,
        // then an empty ID number. For example, type 2 with ten digits shows the invalid phone
        // message and sends nothing.
        if (TextUtils.isEmpty(str)) {
            view.showError(getString(if (identityVerificationType == 1) R.string.user_str_input_hl_name else R.string.user_str_input_hl_phone))
            return
        }

        if (identityVerificationType == 2 && str.length != 11) {
            view.showError(getString(R.string.msg_phone_invalid))
            return
        }

        if (TextUtils.isEmpty(idCardNum)) {

            view.showError(getString(R.string.person_passport_hint))
            return

        }

        view.showLoading()

        //身份信息校验
        coroutine.launch {
            val api = UserNetClient.getService(LoginService::class.java)
            val action = CheckIDCardInfoMatchAction()

            // Type 1 sends the typed name plus the intent's phone as scene 1. Any other type sends
            // scene 2 with the typed value as mobile, or with encryptUid when that is non-empty,
            // never both.
            if (identityVerificationType == 1) {
                action.realName = str
                action.scene = 1
                action.mobile = userPhone

            } else {

                //encryptUid 为空时使用手机号
                if (encryptUid == "") {
                    action.mobile = str
                }else{
                    action.encryptUid = encryptUid
                }
                action.scene = 2
            }
            action.cardId = idCardNum
            action.clientId = ClientIdUtils.getClientId(context)

            val response = api.checkIdCardInfoMatch(action).awaitHiResponse(this@UserIdentityVerificationPresenterImpl)

            if (response.isSuccess) {
                recordIdCheckResult(true)
                view.hideLoading()
                // For type 2 the typed phone overwrites userPhone, which
                // continueLoginWithFaceOrder later sends. Type 1 keeps the phone from the intent.
                if (identityVerificationType == 2) {
                    //一键找回需要在这里记录下手机号
                    userPhone = str
                }

                //验证通过开始请求face id
                requestFaceAuth(userPhone, encryptUid, idCardNum)

            } else {
                recordIdCheckResult(false)
            }
        }
    }

    override fun getAccountList(personalId: String) {
        view.showLoading()

        // Loading is hidden before branching, so both outcomes end it.
        coroutine.launch{
            val api = UserNetClient.getService(LoginService::class.java)
            val response = api.getUserDesensitizationInfo(UserDesensitizationAction(personalId)).awaitHiResponse(this@UserIdentityVerificationPresenterImpl)

            view.hideLoading()
            if (response.isSuccess) {
                view.showAccountList(response.data, null)
            } else {
                view.showAccountList(null, response.msg)
            }
        }
    }

    fun openAccountCancel() {
        AccountCancelActivity.start(context)
    }

    /***
     * 验证通过之后开始请求faceId
     */
    private fun requestFaceAuth(mobile: String, encryptUid: String, idCardNum: String) {
        // Identifies the user by encryptUid when non-empty, otherwise by mobile. The scene is the
        // verification type as text, so type 2 becomes "2".
        coroutine.launch {
            val api = UserNetClient.getService(LoginService::class.java)
            val action = GetUserFaceAuthInfoAction()

            if (encryptUid == "") {
                action.mobile = mobile
            }else{
                action.encryptUid = encryptUid
            }
            action.cardId = idCardNum
            //场景 1 风险访问 2 一键找回
            action.scene = identityVerificationType.toString()
            action.clientId = ClientIdUtils.getClientId(context)
            val response = api.getUserFaceAuthInfo(action).awaitHiResponse(this@UserIdentityVerificationPresenterImpl)

            // Only a successful response starts the face check; any other result ends the chain
            // here.
            if (response.isSuccess) {
                view.hideLoading()

                handleFaceAuthInfo(response.data, encryptUid)

            }
        }
    }

    /** The face check of the found account; passed, the login goes on with its face order. */
    private fun handleFaceAuthInfo(faceAuthInfo: LoginFaceAuthInfo, encryptUid: String) {
        // Without a face order ID no face check starts. The ID serves as the transaction ID and
        // later as the continue-login key.
        val faceOrderId = faceAuthInfo.faceOrderId ?: return
        val data = JSONObject().put("transactionId", faceOrderId).put("provider", faceAuthInfo.provider)
            .put("requestData", faceAuthInfo.requestData?.let { JSONObject(it) })
        FaceAuth.start(FaceAuthConfig(context, data.toString()), object : IFaceAuth.OnAuthListener {
            override fun onAuthSuccess(data: AuthSuccessData?) {
                recordFaceCheckResult(true)
                continueLoginWithFaceOrder(faceOrderId)
            }

            override fun onAuthFail(code: String?, msg: String?) {
                recordFaceCheckResult(false)
                // Failure is always logged, but an error is shown only for a non-empty message.
                if (!msg.isNullOrEmpty()) view.showError(msg)
            }
        })
    }

    private fun continueLoginWithFaceOrder(faceOrderId: String) {
        // 人脸识别结果统一
        view.showLoading()
        coroutine.launch {
            val api = UserNetClient.getService(LoginService::class.java)
            val action = ContinueLoginAction()
            // Sends the face order with userPhone, the current location and the client ID.
            action.faceOrderId = faceOrderId
            action.mobile = userPhone
            action.adCode = LocationManager.getInstance().adCode
            action.cityCode = LocationManager.getInstance().cityCode
            action.latitude = LocationManager.getInstance().latLng.latitude.toString()
            action.longitude = LocationManager.getInstance().latLng.longitude.toString()
            action.clientId = ClientIdUtils.getClientId(context)
            val response = api.continueLogin(action).awaitHiResponse(this@UserIdentityVerificationPresenterImpl)
            if (response.isSuccess) {
                view.hideLoading()
                val loginInfo = response.data
                // Passes the result and the intent's loginType to the login check, whose success
                // listener is registered in init.
                iLoginCheck.checkLogin(loginType, loginInfo)
            }
        }
    }

    /**
     * 身份证校验结果 UBT 埋点
     */
    private fun recordIdCheckResult(isSuccess: Boolean) {
        val status = if (isSuccess) "成功" else "失败"

        // Type 1 logs the risk-login event and any other type the account-retrieval event.
        // recordFaceCheckResult uses the same split.
        if (identityVerificationType == 1) {
            //风险登录页面，身份校验
            UbtUtil.addClickBtn("user_login", "user_login_risklogin_idcheck", "usr", hashMapOf(Pair("result", status)))
        } else {
            //账号找回页面，身份校验
            UbtUtil.addClickBtn("user_loginchange", "user_accountretrieval_idcheck", "usr", hashMapOf(Pair("result", status)))
        }
    }

    /**
     * 人脸校验结果 UBT 埋点
     */
    private fun recordFaceCheckResult(isSuccess: Boolean) {

        val status = if (isSuccess) "成功" else "失败"

        if (identityVerificationType == 1) {
            //风险登录页面，人脸校验
            UbtUtil.addClickBtn("user_login", "user_login_risklogin_facecheck", "usr", hashMapOf(Pair("result", status)))
        } else {
            //账号找回页面，人脸校验
            UbtUtil.addClickBtn("user_loginchange", "user_accountretrieval_facecheck", "usr", hashMapOf(Pair("result", status)))
        }
    }
}

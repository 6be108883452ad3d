/*
 * Exposes native calls to the verification web page under the service name identityVerify. Each
 * method parses the call's JSON model, does its work, and answers through jsCallbackHandler using
 * the call's callbackId. getDeviceInfo reads the token and phone that IdentityVerify.start stored.
 * sendAuthResult hands the page's verdict to IdentityVerifyActivity and finishes it, which
 * triggers the listener dispatch in that activity's onDestroy.
 */
package com.cytavel.identityverify.hybrid

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FingerPrintHelper
import com.cytavel.devicefingerprint.DeviceFingerprint
import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.identityverify.IdentityVerify
import com.cytavel.identityverify.activity.IdentityVerifyActivity
import com.cytavel.identityverify.model.DeviceInfo
import com.cytavel.identityverify.model.EncryptTextRequest
import com.cytavel.identityverify.model.FaceAuthRequest
import com.cytavel.identityverify.model.FaceAuthResult
import com.cytavel.identityverify.model.IdentityAuthResult
import com.cytavel.identityverify.util.AccountUtils
import com.cytavel.identityverify.util.PhoneInfoUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.publicbundle.utils.VersionUtils
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo

@HybridService(name = "identityVerify")
class HybridIdentityVerifyService : BaseHybridService() {

    /**
     * Built on first use, which only encryptText causes; the cast requires the hosting activity to
     * be a BaseActivity.
     */
    private val helloSecurityKitLazy: Lazy<HelloSecurityKit> = lazy {
        HelloSecurityKit(activity as BaseActivity, FingerPrintHelper.getFingerPrint(activity))
    }

    private val helloSecurityKit: HelloSecurityKit
        get() {
            return helloSecurityKitLazy.value
        }

    @HybridMethod
    fun getDeviceInfo(jsCallProto: JsCallProto) {
        DeviceInfo().apply {
            this.authToken = IdentityVerify.authToken
            this.deviceFingerprinting = DeviceFingerprint.getInstance(activity, true).fingerprint
            this.phoneBrand = PhoneInfoUtils.brand()
            this.model = PhoneInfoUtils.model()
            val screenSize = PhoneInfoUtils.screenSize(activity)
            this.screenWidth = screenSize.x
            this.screenHeight = screenSize.y
            this.pixelRatio = PhoneInfoUtils.pixelRatio(activity)
            this.deviceMacAddress = PhoneInfoUtils.macAddress(activity)
            this.appVersion = VersionUtils.getVersionName(activity)
            // A missing phone is sent as an empty string rather than null.
            this.phone = IdentityVerify.phone ?: ""
            this.userGuid = AccountUtils.userGuid()
        }.apply {
            // The second apply runs on the filled DeviceInfo, so the whole object is serialised as
            // the success payload.
            jsCallbackHandler.callbackOk(JsonUtils.toJson(this), jsCallProto.callbackId)
        }
    }

    @HybridMethod
    fun openFaceAuth(jsCallProto: JsCallProto) {
        // A null or empty model skips parsing and falls into the parameter-error branch below.
        val requestModel = if (jsCallProto.model == null || jsCallProto.model.isEmpty()) {
            null
        } else {
            JsonUtils.fromJson(jsCallProto.model, FaceAuthRequest::class.java)
        }
        // Without an authorization code the face check is never started; the page gets
        // callbackFail with code "fail" and a localized error message.
        if (requestModel == null || requestModel.authorizationCode.isNullOrEmpty()) {
            val resultModel = FaceAuthResult().apply { code = "fail" }
            resultModel.errMsg = activity.getString(R.string.identity_parameter_error)
            return jsCallbackHandler.callbackFail(JsonUtils.toJson(resultModel), resultModel.errMsg, jsCallProto.callbackId)
        }

        FaceAuth.start(FaceAuthConfig(activity, requestModel.authorizationCode), object : IFaceAuth.OnAuthListener{
            override fun onAuthSuccess(data: AuthSuccessData?) {
                val resultModel = FaceAuthResult().apply {
                    code = "success"
                    this.data = data?.data ?: ""
                }
                jsCallbackHandler.callbackOk(JsonUtils.toJson(resultModel), jsCallProto.callbackId)
            }

            override fun onAuthFail(code: String?, msg: String?) {
                val resultModel = FaceAuthResult().apply { this.code = "fail" }
                resultModel.errMsg = msg
                // A face-check failure is still sent through callbackOk, so the page must tell it
                // apart by code "fail" and errMsg, unlike the parameter error above.
                jsCallbackHandler.callbackOk(JsonUtils.toJson(resultModel), jsCallProto.callbackId)
            }
        })
    }

    @HybridMethod
    fun encryptText(jsCallProto: JsCallProto) {
        val request = JsonUtils.fromJson(jsCallProto.model, EncryptTextRequest::class.java)
        // Missing or empty text fails with no payload, before the security kit is created.
        if (request == null || request.text.isNullOrEmpty()) {
            return jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
        helloSecurityKit.encryptText(request.text!!, object: OnSecurityInfoListener {
            override fun onSuccess(data: SecurityInfo) {
                val map = HashMap<String, String>().apply {
                    this["secureToken"] = data.kToken ?: ""
                    // Only the first element of encryptList is returned, as the ciphertext for the
                    // single input text; a null element becomes an empty string.
                    this["encryptedText"] = data.encryptList[0] as String? ?: ""
                }
                jsCallbackHandler.callbackOk(JsonUtils.toJson(map), jsCallProto.callbackId)
            }

            override fun onFail(code: Int, msg: String?) {
                jsCallbackHandler.callbackFail(jsCallProto.callbackId)
            }
        })
    }

    @HybridMethod
    fun sendAuthResult(jsCallProto: JsCallProto) {
        val result = JsonUtils.fromJson(jsCallProto.model, IdentityAuthResult::class.java)
        // The result is kept only when the host is IdentityVerifyActivity; in any other host the
        // page's verdict is dropped and the activity still finishes.
        if (activity is IdentityVerifyActivity) {
            (activity as IdentityVerifyActivity).authResult = result
        }
        // Finishing leads to onDestroy, which reads authResult and calls the listener; no JS
        // callback is sent for this call.
        activity.finish()
    }

}

/*
 * Runs a face verification through the Tencent cloud face SDK and passes the outcome to a listener
 * supplied by the caller. start stores the context and listener in this singleton and asks for
 * camera permission. Only once permission is granted does it build SDK input from the request's
 * Tencent data, log in to the SDK and launch verification. A successful SDK result is posted to
 * the server through AuthRepo on an IO coroutine while a loading dialog shows, and the server's
 * authStatus decides success or failure. The shared inService flag blocks a second session until
 * the current one ends, and each stage emits a tracking event.
 */
package com.cytavel.facebundle.business.tencent

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.ResponseData
import com.cytavel.facebundle.model.TencentErrorInfo
import com.cytavel.facebundle.model.TencentRequestData
import com.cytavel.facebundle.model.TencentResponseData
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.cytavel.facebundle.net.repo.AuthRepo
import com.cytavel.facebundle.permission.FaceAuthPermissionDelegate
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues
import com.cytavel.facebundle.ubt.AuthUbt
import com.cytavel.facebundle.ubt.event.AuthEvent
import com.cytavel.facebundle.util.buildAdditionValue
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 *    desc   : 腾讯云人脸sdk
 */
internal object TencentFaceAuthImpl: LoadingView, IFaceAuth {
    
    /**
     * Set just before SDK init and cleared on login failure, on a verify result and on an init
     * exception. Because this is an object, the flag covers the whole process, not one screen.
     */
    private var inService: Boolean = false
    
    /**
     * Overwritten on every start call. showLoading reads it and casts it to Activity.
     */
    private var context: Context? = null
    //缓存回调函数
    var listener: IFaceAuth.OnAuthListener? = null
    
    /**
     * Created in showLoading and set back to null in hideLoading once dismissed.
     */
    private var loadingDialog: HMUILoadingDialog? = null
    
    /**
     * With a null context only the listener is stored: no permission request runs and no callback
     * ever fires.
     */
    override fun start(context: Context?, data: AuthRequestInfo, listener: IFaceAuth.OnAuthListener) {
        this.context = context
        this.listener = listener
        context?.let {
            FaceAuthPermissionDelegate(
                context,
                object : FaceAuthPermissionDelegate.PermissionCallback {
                    override fun onGranted() {
                        // Receives the non-null context captured by let, not the nullable field.
                        openCloudFaceService(it, data)
                    }
                }
            ).requestCameraPermission()
        }
    }
    
    private fun openCloudFaceService(context: Context, requestData: AuthRequestInfo) {
        // Without Tencent request data this returns quietly before inService is touched, so the
        // listener is never called.
        val tencentRequestData = requestData.requestData?.tencentRequestData?: return
    
        if (inService) {
            Log.i("xxxx,", "already in Service!No more clicks!")
            return
        }
        inService = true
        // Order number, app id, version, nonce, user id and sign all come from the request data;
        // the mode is fixed to GRADE.
        val inputData = WbCloudFaceVerifySdk.InputData(
            tencentRequestData.orderNo,
            tencentRequestData.appId,
            tencentRequestData.version,
            tencentRequestData.nonce,
            tencentRequestData.userId,
            tencentRequestData.sign,
            FaceVerifyStatus.Mode.GRADE,
            "YOUR_WBCLOUD_FACE_LICENCE",
        )
        
        val colorMode = "white"
        val bundle = Bundle()
        // The SDK reads its settings from this bundle by key, so the key strings must match what
        // it expects.
        bundle.putSerializable(
            "inputData",
            inputData
        )
        bundle.putBoolean("isSimpleMode", true)
        bundle.putString(
            "colorMode",
            colorMode
        )
        //根据视频模式设置视频上传、返回及加密参数
        when (tencentRequestData.videoMode) {
            // Video modes map as follows: 0 sets upload and return both false; 1 sets upload only;
            // 2 and 3 set upload and return video and also pass videoPublicKey and videoEncryptIV.
            // Any other value writes no video options.
            0 -> putVideoOptions(bundle, tencentRequestData)
            1 -> putVideoOptions(bundle, tencentRequestData, true)
            2, 3 -> putVideoOptions(bundle, tencentRequestData, true, true, true)
        }
        // Reported before initSdk runs, so it marks that a session began even if login later
        // fails.
        reportAuthEvent(context, requestData, AuthPageUbtLogValues.FACE_AUTH_START_SUCCESS)
        try {
            // initSdk reports login through the listener asynchronously. The catch below only sees
            // exceptions thrown synchronously by this call.
            WbCloudFaceVerifySdk.getInstance().initSdk(context, bundle,
                object : WbCloudFaceVerifyLoginListener {
                    override fun onLoginSuccess() {
                        // Verification starts only after a successful login, and its result is
                        // routed to handleVerifyResult.
                        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(context) { result ->
                            handleVerifyResult(tencentRequestData, context, requestData, result)
                        }
                    }
                
                    override fun onLoginFailed(error: WbFaceError?) {
                        // Cleared first so the user can start again after a login failure.
                        inService = false
                        errorInfoCollection(error, requestData.transactionId)
                        reportAuthEvent(context, requestData, AuthPageUbtLogValues.FACE_AUTH_FAILURE, error.toString())
                        // A null error gives an empty code and a null description.
                        listener?.onFailure(error?.code ?: "", error?.desc)
                    }
                    
                    private fun handleVerifyResult(
                        tencentRequestData: TencentRequestData,
                        context: Context,
                        requestData: AuthRequestInfo,
                        result: WbFaceVerifyResult?
                    ) {
                        inService = false
                        // The flag is already cleared here, but a null result notifies neither the
                        // listener nor the tracker.
                        result ?: return
                        if (result.isSuccess) {
                            var enAESKey = ""
                            var identify = ""
                            var userVideo = ""
                            var userEncryptKey = ""
                            val simpleModeResult = result.simpleModeResult
                            val userImage = simpleModeResult.userImageString ?: ""
                            // Fields picked by mode: modes 0 and 1 send only the AES key and
                            // identify string. Mode 3 sends those plus the video and user key.
                            // Mode 2 sends only the video and user key, unless the video string is
                            // blank; then it falls back to the AES key and identify string and
                            // drops the user key.
                            if (tencentRequestData.videoMode != 2) {
                                enAESKey = simpleModeResult.encryptAESKey ?: ""
                                identify = simpleModeResult.identifyStr ?: ""
                            }
                            if (tencentRequestData.videoMode == 2 || tencentRequestData.videoMode == 3) {
                                userVideo = simpleModeResult.userVideoString ?: ""
                                userEncryptKey = simpleModeResult.userEncryptKey ?: ""
                                if (tencentRequestData.videoMode == 2 && userVideo.isBlank()) {
                                    enAESKey = simpleModeResult.encryptAESKey ?: ""
                                    userEncryptKey = ""
                                    identify = simpleModeResult.identifyStr ?: ""
                                }
                            }
                            // The image is passed along, but checkAuthData attaches it only when
                            // uploadImage is true.
                            checkAuthData(
                                context, enAESKey, identify, userImage, requestData,
                                tencentRequestData.uploadImage, userVideo, userEncryptKey
                            )
                            // Records SDK-side success only; the server's verdict is reported
                            // later from the coroutine in checkAuthData.
                            reportAuthEvent(context, requestData, AuthPageUbtLogValues.FACE_AUTH_SUCCESS)
                        } else {
                            val error = result.error
                            // The listener is told before the error details are posted to the
                            // server.
                            listener?.onFailure(error.code, error.desc)
                            errorInfoCollection(error, requestData.transactionId)
                            val errorCode = error.code
                            // Only code 41000 is logged as a user-cancel event; every other code
                            // is logged as a failure.
                            if (errorCode == "41000" ) {
                                reportAuthEvent(context, requestData, AuthPageUbtLogValues.FACE_AUTH_USER_CANCEL, errorCode)
                            } else {
                                reportAuthEvent(context, requestData, AuthPageUbtLogValues.FACE_AUTH_FAILURE, errorCode)
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            // Reset so that a later start call is not blocked as already in service.
            inService = false
            HiLogger.log("weBank: " + e.message)
            reportAuthEvent(context, requestData, AuthPageUbtLogValues.FACE_AUTH_START_FAILURE, e.toString())
            listener?.onFailure("", e.message)
        }
    }
    
    private fun checkAuthData(
        context: Context,
        enAESKey: String,
        identify: String,
        userImage: String,
        info: AuthRequestInfo,
        uploadImage: Boolean,
        userVideoString: String,
        userEncryptKey: String,
    ) {
        // Shown on the SDK callback's thread before work moves to the IO dispatcher.
        showLoading()
        CoroutineScope(Dispatchers.IO).launch {
            val authRequest = AuthCallbackRequest()
            val requestData = ResponseData()
            val tencentResponseData = TencentResponseData()
            tencentResponseData.encryptAESKey = enAESKey
            tencentResponseData.identifyStr = identify
            tencentResponseData.userVideoString = userVideoString
            tencentResponseData.userEncryptAESKey = userEncryptKey
            // When uploadImage is false, userImageString keeps whatever default
            // TencentResponseData has.
            if (uploadImage) {
                tencentResponseData.userImageString = userImage
            }
            requestData.tencentResponseData = tencentResponseData
            authRequest.responseData = requestData
            authRequest.transactionId = info.transactionId
            try {
                val it = AuthRepo.authCallback(authRequest)
                // Dialog handling, the Activity check and listener calls run on the main thread on
                // this path.
                withContext(Dispatchers.Main) {
                    try {
                        hideLoading()
                        // If the activity is finishing, the dialog is still hidden, but no
                        // listener call or event follows.
                        if ((context as Activity).isFinishing) {
                            return@withContext
                        }
                        if (it.isSuccess) {
                            // Only authStatus 1 counts as success. A successful response with any
                            // other status is reported as a failure using the response code and
                            // msg.
                            if (it.data.authStatus == 1) {
                                listener?.onSuccess(null)
                                reportAuthEvent(context, info, AuthPageUbtLogValues.FACE_AUTH_SERVER_SUCCESS)
                            } else {
                                listener?.onFailure(it.code.toString(), it.msg)
                                reportAuthEvent(context, info, AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE, it.code.toString())
                            }
                        } else {
                            listener?.onFailure(it.code.toString(), it.msg)
                            reportAuthEvent(context, info, AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE, it.code.toString())
                        }
                    } catch (e: Exception) {
                        // An exception here, including from the cast or the listener, is only
                        // tracked; the listener is not told.
                        reportAuthEvent(context, info, AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE, e.toString())
                    }
                }
            } catch (e: java.lang.Exception) {
                //网络失败
                withContext(Dispatchers.Main) { hideLoading() }
                // Unlike the success path, the listener and tracking calls below run on the IO
                // thread; only hideLoading is moved to Main.
                val errorMsg = e.message
                // For an HTTP 500, the listener gets code "500" and the event detail reads "code
                // is 500, msg is" followed by the message.
                if (e is HttpException) {
                    val errorCode = e.code()
                    listener?.onFailure(errorCode.toString(), errorMsg)
                    reportAuthEvent(
                        context,
                        info,
                        AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE,
                        "code is $errorCode, msg is $errorMsg"
                    )
                } else {
                    listener?.onFailure("", errorMsg)
                    // The event detail falls back to the exception's toString when the message is
                    // null or empty.
                    if (errorMsg != null && errorMsg.isNotEmpty()) {
                        reportAuthEvent(context, info, AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE, errorMsg)
                    } else {
                        reportAuthEvent(context, info, AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE, e.toString())
                    }
                }
            }
           
        }
    }
    
    /**
     * The defaults are all false, so mode 0 writes both booleans as false and adds no key fields.
     */
    private fun putVideoOptions(
        bundle: Bundle, data: TencentRequestData,
        videoUpload: Boolean = false, returnVideo: Boolean = false, userKey: Boolean = false,
    ) {
        bundle.putBoolean("videoUpload", videoUpload)
        bundle.putBoolean("returnVideo", returnVideo)
        if (userKey) {
            // The values are copied as given, so null fields in the request data become null
            // bundle entries.
            bundle.putString("userPublicKey", data.videoPublicKey)
            bundle.putString("userAESIv", data.videoEncryptIV)
        }
    }
    
    /**
     * Posts the SDK error to the same callback endpoint in a fire-and-forget coroutine. A null
     * error yields null fields, a null id becomes an empty transaction id, and request failures
     * are only logged.
     */
    private fun errorInfoCollection(errorMsg: WbFaceError?, id: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            val authRequest = AuthCallbackRequest()
            val requestData = ResponseData()
            val tencentResponseData = TencentResponseData()
            val errorInfo = TencentErrorInfo()
            errorInfo.domain = errorMsg?.domain
            errorInfo.code = errorMsg?.code
            errorInfo.desc = errorMsg?.desc
            errorInfo.reason = errorMsg?.reason
            tencentResponseData.error = errorInfo
            requestData.tencentResponseData = tencentResponseData
            authRequest.transactionId = id ?: ""
            authRequest.responseData = requestData
            try {
                AuthRepo.authCallback(authRequest)
            } catch (e: Exception) {
                HiLogger.log(e.message)
            }
        }
    }
    
    /**
     * Combines auth method, transaction id, a fixed TENCENT provider, the current epoch millis and
     * the detail string (empty by default) through buildAdditionValue into one additionValue.
     */
    private fun reportAuthEvent(
        context: Context, info: AuthRequestInfo,
        event: AuthEvent, s: String = "",
    ) {
        val map = hashMapOf(
            "authMethod" to info.authMethod,
            "transactionId" to info.transactionId,
            "provider" to "TENCENT",
            "time" to System.currentTimeMillis().toString(),
            "errorMsg" to s
        )
        AuthUbt.onEvent(context, event,
            "additionType" to "人脸识别",
            "additionValue" to buildAdditionValue(map))
    }
    
    /**
     * Does nothing when context is null or the activity is finishing; any exception, including a
     * failed cast, is only logged.
     */
    override fun showLoading() {
        try {
            context?.let {
                if (!(it as Activity).isFinishing) {
                    loadingDialog = HMUILoadingDialog.Builder(it).build()
                    // The user may dismiss the dialog by tapping outside or pressing back; the
                    // server request keeps running either way.
                    loadingDialog?.setCanceledOnTouchOutside(true)
                    loadingDialog?.setCancelable(true)
                    loadingDialog?.show()
                }
            }
        } catch (e: Exception) {
            HiLogger.log(e.message)
        }
    }
    
    override fun hideLoading() {
        // A dialog that is no longer showing, for example one the user cancelled, is not dismissed
        // here and its reference is kept.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }
}

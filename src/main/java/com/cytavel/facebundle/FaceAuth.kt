/*
 * Starts one face verification run from a JSON request, first showing an agreement page when the
 * agreement response requires it. start blocks repeated calls, parses the request, and uses the
 * agreement response embedded in the request or fetched through AuthRepo. It then either opens
 * FaceAuthAct or goes straight to a provider implementation chosen by the provider string. The
 * page's outcome comes back through runResumeTask or runCancelTask, which run the Runnables that
 * start stored in this object's shared fields, so a newer start that opens the page replaces any
 * pending pair.
 */
package com.cytavel.facebundle

import android.content.Context
import android.content.Intent
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.facebundle.IFaceAuth.OnAuthListener
import com.cytavel.facebundle.business.tencent.TencentFaceAuthImpl
import com.cytavel.facebundle.business.volc.VolcFaceAuthImpl
import com.cytavel.facebundle.custom.FaceAuthAct
import com.cytavel.facebundle.custom.HelloBioFaceAuthImpl
import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.CommonInitData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.facebundle.model.api.AuthAgreementRequest
import com.cytavel.facebundle.model.api.SubmitAgreementRequest
import com.cytavel.facebundle.net.repo.AuthRepo
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterManger
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FaceAuth {
    private const val logTag = "FaceAuth"
    /**
     * Time of the last start call that passed the throttle; it starts at 0, so the first call
     * always passes.
     */
    private var lastStartTime: Long = 0
    /**
     * Set together with cancelTask just before FaceAuthAct is launched; both are cleared by
     * whichever run method fires first, so only one of the two callbacks ever runs per page.
     */
    private var resumeTask: Runnable? = null
    private var cancelTask: Runnable? = null

    /**
     * @param config 携带json字符串(data)以及启动所需的Context
     */
    fun start(config: FaceAuthConfig, authListener: OnAuthListener) {
        Logger.warn("xxxx FaceAuth start")
        // A blocked call does not update lastStartTime, so the window counts from the last
        // accepted start.
        if (isRapidRepeat()) {
            authListener.onError(msg = "请勿频繁点击")
            return
        }
        Logger.warn("xxxx FaceAuth start json is ${config.data}")

        // info is treated as nullable from here on, hence the safe calls below.
        val info = JsonUtils.fromJson(config.data, AuthRequestInfo::class.java)
        // A null info or an empty transactionId reports an error to authListener and returns here.
        if (info?.transactionId.isNullOrEmpty()) {
            config.context?.run {
                HMUIToast.toast(this, "transactionId为空")
            }
            authListener.onError(msg = "transactionId为空")
            return
        }

        // A new Main-dispatcher scope per call, so the code below can start Activities and touch
        // the top Activity on the main thread.
        val mScope = CoroutineScope(Dispatchers.Main)

        mScope.launch {
            // An agreement response already embedded in the request skips the fetchAgreement
            // network call; otherwise the response is fetched using only the transactionId.
            val authResp = if (null != info?.requestData?.commonInitData?.authAgreementResponse) {
                Log.i("xxxx,retry is",""+info?.requestData?.commonInitData?.retry)
                info.requestData.commonInitData.authAgreementResponse
            } else {
                val req = AuthAgreementRequest().apply {
                    transactionId = info?.transactionId
                }
                AuthRepo.fetchAgreement(req).data
            }

            // 满足条件且不在授权页或人脸识别页时弹出授权页
            if (canStartFaceAuth(authResp, info?.requestData?.commonInitData)
                && authResp?.authItems != null && authResp.url != null
                && isNotInFaceActivity()) {
                // Status 2 opens the page with auth_type "2", and confirming routes straight to
                // the provider. Status 1 opens it with auth_type "1", and confirming must first
                // submit the agreement.
                when(authResp?.status) {
                    2 -> {
                        resumeTask = Runnable {
                            routeToProvider(info, config.context, authListener)
                        }
                        cancelTask = Runnable {
                            authListener.onError(msg = "取消人脸识别")
                        }
                        val urlV1 = authResp?.url ?: return@launch
                        val intent = Intent(config.context, FaceAuthAct::class.java).apply {
                            putExtra("auth_type", "2")
                            putExtra("details_url", urlV1)
                            // The response image is put after this one, so it overrides it: with
                            // both present, the extra holds authResp.faceAuthHeadPortraitImg.
                            info?.requestData?.commonInitData?.faceAuthHeadPortraitImg?.let {
                                putExtra("image_url", it)
                            }
                            authResp?.faceAuthHeadPortraitImg?.let { img ->
                                putExtra("image_url", img)
                            }
                        }
                        config.context?.startActivity(intent)
                    }
                    1 -> {// 弹出授权页，确认后提交授权
                        // The task starts a new coroutine in the same Main scope because
                        // submitAuthAgreement suspends and Runnable.run cannot.
                        resumeTask = Runnable {
                            Logger.warn("xxxx 去授权请求submitAuthAgreementService")
                            // Submission finishes before routing. A failed submit is reported
                            // to authListener and face auth does not start.
                            mScope.launch {
                                if (!submitAuthAgreement(info, authResp, config)) {
                                    authListener.onError(msg = "授权提交失败")
                                    return@launch
                                }
                                // 提交授权后启动人脸识别
                                routeToProvider(info, config.context, authListener)
                            }
                        }
                        cancelTask = Runnable {
                            authListener.onError(msg = "取消人脸识别")
                        }
                        val urlv2 = authResp?.url ?: return@launch
                        val intent = Intent(config.context, FaceAuthAct::class.java).apply {
                            putExtra("auth_type", "1")
                            putExtra("details_url", urlv2)
                            info?.requestData?.commonInitData?.faceAuthHeadPortraitImg?.let {
                                putExtra("image_url", it)
                            }
                            authResp?.faceAuthHeadPortraitImg?.let { img ->
                                putExtra("image_url", img)
                            }
                        }
                        config.context?.startActivity(intent)
                    }
                    else -> {// 其他状态直接启动人脸识别
                        routeToProvider(info, config.context, authListener)
                    }
                }
            } else {
                // 防守编程，如果存在页面，必须关闭
                val activity = ActivityUtils.getTopActivity()
                // A missing top Activity yields an empty name, which never matches, so nothing is
                // finished.
                val currentActivityName = activity?.let { it.javaClass.name } ?: ""
                if (currentActivityName == SecurityCenterManger.getFaceDeclareActivity()) {
                    activity?.finish()
                }
                // 直接去启动人脸识别
                routeToProvider(info, config.context, authListener)
            }
        }
    }

    /**
     * Returns true when the top Activity is neither the declare page nor inside either face SDK's
     * UI package; no top Activity counts as not in a face page.
     */
    private fun isNotInFaceActivity(): Boolean {
        val activity = ActivityUtils.getTopActivity()
        val currentActivityName = activity?.let { it.javaClass.name } ?: ""
        // 如果在隐私协议页 或者已经在处于人脸识别SDK，则不执行
        return currentActivityName != SecurityCenterManger.getFaceDeclareActivity()
            && !currentActivityName.contains("com.webank.facelight.ui")
            && !currentActivityName.contains("com.alibaba.security.biometrics")
    }

    private fun canStartFaceAuth(
        auth: AuthAgreementResp?,
        init: CommonInitData?
    ): Boolean {
        // Status 1 or 2 with retry "1" gives false. Status 1 or 2 with any other retry, including
        // null, gives true. Any other status or a null response gives false; for example, status 1
        // with retry "0" gives true.
        when(auth?.status) {
            2, 1 -> {
                if (init?.retry == "1") {
                    // retry为1时不处理
                    return false
                }
            }
            else -> return false
        }
        return true
    }

    // 提交授权请求
    private suspend fun submitAuthAgreement(
        info: AuthRequestInfo,
        authResp: AuthAgreementResp?,
        config: FaceAuthConfig
    ): Boolean {
        // The toast shows only when the call succeeds and the returned status is 1. Returns
        // whether the submission succeeded; a network or server error counts as a failure.
        try {
            // ver carries the agreement version from the response so the server knows which
            // agreement was accepted; it is null if authResp is null.
            val req = SubmitAgreementRequest().apply {
                transactionId = info.transactionId
                ver = authResp?.ver
            }
            val submitResp = AuthRepo.submitAgreement(req)
            if (submitResp.isSuccess) {
                val result = submitResp.data
                if (result?.status == 1) {
                    config.context?.let {
                        HMUIToast.toast(it, "人脸验证授权成功")
                    }
                }
            }
            // The result depends only on isSuccess; a successful call whose data status is not 1
            // still returns true, just without the toast.
            return submitResp.isSuccess
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported to
            // authListener as a submit failure.
            throw e
        } catch (e: Throwable) {
            return false
        }
    }

    private fun routeToProvider(
        info: AuthRequestInfo,
        context: Context?,
        authListener: OnAuthListener,
    ) {
        // Matching is exact and case-sensitive; a null or unknown provider falls through to the
        // error branch, for example "tencent" yields error "-10001".
        val provider = info.provider
        if (provider == "HELLOTENCENT" || provider == "TENCENT") {
            TencentFaceAuthImpl.start(context, info, authListener)
        } else if (provider == "HELLO_BIO_AUTH") {
            HelloBioFaceAuthImpl.start(context, info, authListener)
        }else if (provider == "VOLC_ENGINE" || provider == "HELLO_VOLC_ENGINE") {
            VolcFaceAuthImpl.start(context, info, authListener)
        } else {
            authListener.onError("-10001", "人脸识别方式(${info.provider})不存在")
            Log.d(logTag, "人脸识别方式不存在")
        }
    }

    /**
     * Clearing both fields after running makes a later runCancelTask a no-op for the same page.
     */
    fun runResumeTask() {
        resumeTask?.run()
        resumeTask = null
        cancelTask = null
    }

    /**
     * The mirror of runResumeTask: it runs the cancel callback and discards the pending resume, so
     * confirming afterwards does nothing.
     */
    fun runCancelTask() {
        cancelTask?.run()
        cancelTask = null
        resumeTask = null
    }

    /**
     * 是否快速重复启动
     * @return true 重复启动；false 非重复启动
     */
    private fun isRapidRepeat(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        // Calls less than 3200 ms apart are blocked. For example, with an accepted start at
        // t=10000, a call at 12000 is blocked (2000 < 3200), and one at 13300 passes (3300) and
        // becomes the new lastStartTime.
        if (currentTimeMillis - lastStartTime < 3200) {
            return true
        }
        lastStartTime = currentTimeMillis
        return false
    }
}

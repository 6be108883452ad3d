package com.cytavel.facebundle.business.volc

import android.content.Context
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.api.AuthAppVolcInitRequest
import com.cytavel.facebundle.net.repo.AuthRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Provider VOLC_ENGINE: opens the server session (bio.volc.init). The Volc liveness SDK is not part
 * of this build, so a session that needs the SDK's check ends in onError.
 */
object VolcFaceAuthImpl : IFaceAuth {
    override fun start(context: Context?, data: AuthRequestInfo, listener: IFaceAuth.OnAuthListener) {
        CoroutineScope(Dispatchers.Main).launch {
            val rsp = AuthRepo.initAppVolc(AuthAppVolcInitRequest(data.transactionId, data.provider))
            when {
                !rsp.isSuccess -> listener.onError(rsp.code.toString(), rsp.msg)
                rsp.data?.needVerify == false -> listener.onAuthSuccess(null)
                else -> listener.onError("-10002", "人脸识别方式(${data.provider})不可用")
            }
        }
    }
}

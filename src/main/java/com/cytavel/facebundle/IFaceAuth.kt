package com.cytavel.facebundle

import android.content.Context
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.AuthSuccessData

/** One face-check provider (Tencent, the app's own recording check, Volc). */
interface IFaceAuth {
    fun start(context: Context?, data: AuthRequestInfo, listener: OnAuthListener)

    /** Providers report with the names they use; every outcome ends in onAuthSuccess or onAuthFail. */
    interface OnAuthListener {
        fun onAuthSuccess(data: AuthSuccessData?)

        fun onAuthFail(code: String?, msg: String?)

        fun onSuccess(data: AuthSuccessData?) = onAuthSuccess(data)

        fun onFailure(code: String?, msg: String?) = onAuthFail(code, msg)

        fun onError(code: String? = null, msg: String? = null) = onAuthFail(code, msg)
    }
}

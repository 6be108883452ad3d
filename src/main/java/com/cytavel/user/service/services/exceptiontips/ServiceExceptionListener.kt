package com.cytavel.user.service.services.exceptiontips

/** Told whether the scene has a service-outage tip, and when its dialog closes. */
interface ServiceExceptionListener {
    fun onCheckResult(hasException: Boolean)

    fun onDialogDismiss()
}

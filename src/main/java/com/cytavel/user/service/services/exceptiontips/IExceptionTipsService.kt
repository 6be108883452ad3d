package com.cytavel.user.service.services.exceptiontips

import android.app.Activity
import android.app.Dialog

/** Service-outage (disaster recovery) tips of a scene at the user's location. */
interface IExceptionTipsService {
    /** The tip dialog, not shown yet, or null when there is none. */
    fun getExceptionTips(activity: Activity, disasterRecoveryScene: String, callback: (Dialog?) -> Unit)

    /** Shows the tip (within its show limit) and tells the listener whether there was one. */
    fun checkServiceException(activity: Activity, disasterRecoveryScene: String, listener: ServiceExceptionListener?)
}

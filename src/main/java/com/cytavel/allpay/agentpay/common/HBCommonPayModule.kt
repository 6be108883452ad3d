/*
 * Binds AppPayModule to app package com.unionpay and its display name.
 */
package com.cytavel.allpay.agentpay.common

import android.app.Activity
import com.cytavel.allpay.agentpay.base.AppPayModule

internal class HBCommonPayModule(activity: Activity) : AppPayModule(activity, "com.unionpay", "云闪付")

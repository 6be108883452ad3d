/*
 * Binds AppPayModule to app package com.chinamworld.main and its display name.
 */
package com.cytavel.allpay.agentpay.payccbrmb

import android.app.Activity
import com.cytavel.allpay.agentpay.base.AppPayModule

internal class HBCCBRMBPayModule(activity: Activity) : AppPayModule(activity, "com.chinamworld.main", "建设银行")

/*
 * Binds AppPayModule to app package com.chinamworld.bocmbci and its display name.
 */
package com.cytavel.allpay.agentpay.payboc

import android.app.Activity
import com.cytavel.allpay.agentpay.base.AppPayModule

internal class HBBOCPayModule(activity: Activity) : AppPayModule(activity, "com.chinamworld.bocmbci", "中国银行")

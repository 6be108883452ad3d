/*
 * Binds AppPayModule to app package com.tencent.mm and its display name.
 */
package com.cytavel.allpay.agentpay.paywxminiprogram

import android.app.Activity
import com.cytavel.allpay.agentpay.base.AppPayModule

internal class HBWxMiniProgramPayModule(activity: Activity) : AppPayModule(activity, "com.tencent.mm", "微信")

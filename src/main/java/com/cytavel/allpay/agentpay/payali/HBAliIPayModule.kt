/*
 * AppPayModule bound to com.eg.android.AlipayGphone; HBAliMiniProgramPayModule checks the same
 * package.
 */
package com.cytavel.allpay.agentpay.payali

import android.app.Activity
import com.cytavel.allpay.agentpay.base.AppPayModule

internal class HBAliIPayModule(activity: Activity) : AppPayModule(activity, "com.eg.android.AlipayGphone", "支付宝")

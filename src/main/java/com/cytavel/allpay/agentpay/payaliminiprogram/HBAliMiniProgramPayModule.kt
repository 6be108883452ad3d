/*
 * AppPayModule for com.eg.android.AlipayGphone, the same app package HBAliIPayModule checks.
 */
package com.cytavel.allpay.agentpay.payaliminiprogram

import android.app.Activity
import com.cytavel.allpay.agentpay.base.AppPayModule

internal class HBAliMiniProgramPayModule(activity: Activity) : AppPayModule(activity, "com.eg.android.AlipayGphone", "支付宝")

/*
 * AppPayModule on com.unionpay, the same package HBCommonPayModule checks.
 */
package com.cytavel.allpay.agentpay.payumspp

import android.app.Activity
import com.cytavel.allpay.agentpay.base.AppPayModule

internal class HBUMSPPPayModule(activity: Activity) : AppPayModule(activity, "com.unionpay", "云闪付")

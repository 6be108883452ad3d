/*
 * Binds AppPayModule to app package cn.com.cmbc.newmbank and its display name.
 */
package com.cytavel.allpay.agentpay.paycmbc

import android.app.Activity
import com.cytavel.allpay.agentpay.base.AppPayModule

internal class HBCMBCPayModule(activity: Activity) : AppPayModule(activity, "cn.com.cmbc.newmbank", "民生银行")

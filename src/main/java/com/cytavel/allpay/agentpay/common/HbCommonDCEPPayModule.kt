/*
 * An AppPayModule bound to app package cn.gov.pbc.dcep and its display name.
 */
package com.cytavel.allpay.agentpay.common

import android.app.Activity
import com.cytavel.allpay.agentpay.base.AppPayModule

internal class HbCommonDCEPPayModule(activity: Activity) : AppPayModule(activity, "cn.gov.pbc.dcep", "数字人民币")
